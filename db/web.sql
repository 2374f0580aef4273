-- The web database: tables of the web site that the program reads and writes.

-- Web users (UserWindow through UserDataProvider): a company's user has its id as role.
CREATE TABLE users (
	username text PRIMARY KEY,
	password text
);

CREATE TABLE roles (
	username text,
	role text
);

-- News shown on the web site (NoticiasDialog): the newest row is the current text.
CREATE TABLE noticias (
	id serial PRIMARY KEY,
	data timestamp DEFAULT now(),
	texto text
);
