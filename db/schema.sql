-- The main database of the program: every table and column that its SQL and its data classes
-- (shst.data.inner) use. Each table has a serial id; flags are 'y'/'n'.

-- Lower case without accents, as the *_plain columns are compared (e.g. plain(nome) LIKE ...).
CREATE FUNCTION plain(text) RETURNS text AS $$
	SELECT lower(translate($1,
		'áàâãäåÁÀÂÃÄÅéèêëÉÈÊËíìîïÍÌÎÏóòôõöÓÒÔÕÖúùûüÚÙÛÜçÇñÑýÿÝ',
		'aaaaaaAAAAAAeeeeEEEEiiiiIIIIoooooOOOOOuuuuUUUUcCnNyyY'))
$$ LANGUAGE sql IMMUTABLE;

CREATE TABLE contactos (
	id serial PRIMARY KEY,
	nome text,
	telefone text,
	telemovel text,
	email text,
	fax text
);

CREATE TABLE ecd_oficial (
	id serial PRIMARY KEY,
	descricao text
);

CREATE TABLE image (
	id serial PRIMARY KEY,
	name text,
	image_data bytea
);

CREATE TABLE empresas (
	id serial PRIMARY KEY,
	designacao_social text,
	designacao_social_plain text,
	inactivo char(1) NOT NULL DEFAULT 'n',
	morada text,
	codigo_postal text,
	localidade text,
	distrito text,
	concelho text,
	data_proposta date,
	data_aceitacao date,
	inicio_contrato date,
	duracao integer,
	data_cancelamento date,
	data_envio_contrato date,
	data_recepcao_contrato date,
	data_envio_idict date,
	data_relatorio_anual date,
	codigo_relatorio_unico text,
	codigo_1 text,
	codigo_2 text,
	codigo_3 text,
	cae text,
	actividade text,
	contribuinte text,
	seguranca_social text,
	servico_saude_tipo integer,
	servico_higiene_tipo integer,
	servico_saude_designacao text,
	servico_higiene_designacao text,
	a_consultas char(1),
	a_exames char(1),
	b_consultas char(1),
	b_exames char(1),
	contacto_1 integer REFERENCES contactos,
	contacto_2 integer REFERENCES contactos,
	empresa_logo_id integer REFERENCES image,
	imprimir_tabela_alargada boolean
);

CREATE TABLE empresa_preco_servico (
	id serial PRIMARY KEY,
	empresa_id integer REFERENCES empresas,
	empresa_preco_servico_tipo_id integer,
	activo boolean
);

-- The payments of a company (Formalidades, Pagamentos), written by PagamentosPanel.
CREATE TABLE pagamentos (
	id serial PRIMARY KEY,
	empresa_id integer REFERENCES empresas ON DELETE CASCADE,
	data date,
	valor numeric(12,2),
	descricao text
);

CREATE TABLE estabelecimentos (
	id serial PRIMARY KEY,
	empresa_id integer REFERENCES empresas,
	nome text,
	nome_plain text,
	inactivo char(1) NOT NULL DEFAULT 'n',
	morada text,
	codigo_postal text,
	localidade text,
	contacto_id integer REFERENCES contactos
);

CREATE TABLE etiquetas (
	id serial PRIMARY KEY,
	descricao text,
	largura double precision,
	altura double precision
);

CREATE TABLE evo_pessoa (
	id serial PRIMARY KEY,
	nome text,
	bi_numero text,
	data_nascimento date,
	sexo text
);

CREATE TABLE medicos (
	id serial PRIMARY KEY,
	nome text,
	numero text,
	inactivo char(1) NOT NULL DEFAULT 'n'
);

CREATE TABLE prestadores (
	id serial PRIMARY KEY,
	nome text
);

CREATE TABLE trabalhadores (
	id serial PRIMARY KEY,
	estabelecimento_id integer REFERENCES estabelecimentos,
	nome text,
	nome_plain text,
	sexo text,
	data_nascimento date,
	bi text,
	nacionalidade text,
	numero_mecanografico text,
	data_admissao date,
	categoria text,
	local_trabalho text,
	funcao_proposta text,
	data_admissao_funcao date,
	data_demissao date,
	observacoes text,
	perfil integer,
	nif text,
	numero_utente text,
	inactivo char(1) NOT NULL DEFAULT 'n',
	actualizacao timestamp,
	pessoa_id integer REFERENCES evo_pessoa
);

CREATE TABLE exames (
	id serial PRIMARY KEY,
	trabalhador_id integer REFERENCES trabalhadores,
	data date,
	proximo_exame date,
	tipo integer,
	resultado integer,
	inactivo char(1) NOT NULL DEFAULT 'n',
	pdf bytea,
	impresso_stamp timestamp,
	recomendacoes text,
	medico_id integer REFERENCES medicos
);

CREATE TABLE marcacoes_trabalhador (
	id serial PRIMARY KEY,
	trabalhador_id integer REFERENCES trabalhadores,
	tipo integer,
	data date,
	estado integer,
	motivo integer,
	realizada char(1),
	observacoes text,
	medico_id integer REFERENCES medicos,
	prestador_id integer REFERENCES prestadores,
	data_email date,
	data_relatorio date,
	inserted_stamp timestamp DEFAULT now()
);

CREATE TABLE marcacoes_trabalhador_estados (
	id serial PRIMARY KEY,
	marcacao_id integer REFERENCES marcacoes_trabalhador ON DELETE CASCADE
);

CREATE TABLE prt_grupos_protocolo (
	id serial PRIMARY KEY,
	descricao text,
	ordem integer
);

CREATE TABLE marcacoes_grupos_realizados (
	id serial PRIMARY KEY,
	marcacao_trabalhador_id integer REFERENCES marcacoes_trabalhador ON DELETE CASCADE,
	grupo_protocolo_id integer REFERENCES prt_grupos_protocolo,
	marcacoes_trabalhador_estado_id integer REFERENCES marcacoes_trabalhador_estados ON DELETE CASCADE
);

CREATE TABLE marcacoes_tecnicos_hst (
	id serial PRIMARY KEY,
	nome text,
	nome_plain text,
	iniciais text,
	identificador integer,
	is_superior char(1),
	cap text,
	formacao text,
	assinatura bytea,
	inactivo char(1) NOT NULL DEFAULT 'n'
);

CREATE TABLE marcacoes_estabelecimento (
	id serial PRIMARY KEY,
	estabelecimento_id integer REFERENCES estabelecimentos,
	data date,
	estado integer,
	realizada char(1),
	tecnico_hst integer REFERENCES marcacoes_tecnicos_hst,
	tecnico_superior_hst integer REFERENCES marcacoes_tecnicos_hst,
	data_relatorio date
);

CREATE TABLE marcacoes_empresa (
	id serial PRIMARY KEY,
	empresa_id integer REFERENCES empresas,
	data date,
	realizada char(1),
	texto text
);

CREATE TABLE lembretes (
	id serial PRIMARY KEY,
	tipo_id integer,
	data date,
	descricao text,
	texto text,
	empresa_id integer REFERENCES empresas,
	estabelecimento_id integer REFERENCES estabelecimentos,
	trabalhador_id integer REFERENCES trabalhadores,
	marcacao_estabelecimento_id integer REFERENCES marcacoes_estabelecimento ON DELETE SET NULL,
	marcacao_trabalhador_id integer REFERENCES marcacoes_trabalhador ON DELETE SET NULL,
	enviar_email char(1),
	periodicidade_dias integer,
	periodicidade_meses integer,
	deleted_date timestamp
);

CREATE TABLE prt_tipos_elementos_protocolo (
	id serial PRIMARY KEY,
	grupo_protocolo_id integer REFERENCES prt_grupos_protocolo,
	descricao text
);

CREATE TABLE prt_elementos_protocolo (
	id serial PRIMARY KEY,
	empresa_id integer REFERENCES empresas ON DELETE CASCADE,
	tipo_elemento_protocolo_id integer REFERENCES prt_tipos_elementos_protocolo,
	numero_perfil integer
);

CREATE TABLE prestadores_grupos_protocolo (
	id serial PRIMARY KEY,
	prestador_id integer REFERENCES prestadores ON DELETE CASCADE,
	grupo_protocolo_id integer REFERENCES prt_grupos_protocolo ON DELETE CASCADE
);

CREATE TABLE tipos_exames_comp (
	id serial PRIMARY KEY,
	descricao text
);

CREATE TABLE ids (
	id serial PRIMARY KEY
);

CREATE TABLE trabalhadores_consultas (
	id serial PRIMARY KEY,
	trabalhador_id integer REFERENCES trabalhadores,
	data date,
	estado integer
);

CREATE TABLE trabalhadores_consultas_datas (
	id serial PRIMARY KEY,
	trabalhadores_consultas_id integer REFERENCES trabalhadores_consultas ON DELETE CASCADE,
	data date,
	estado integer
);

CREATE TABLE trabalhadores_consultas_datas_emails (
	id serial PRIMARY KEY,
	trabalhadores_consultas_datas_id integer REFERENCES trabalhadores_consultas_datas ON DELETE CASCADE,
	data date,
	subject text
);

CREATE TABLE trabalhadores_consultas_datas_observacoes (
	id serial PRIMARY KEY,
	trabalhadores_consultas_datas_id integer REFERENCES trabalhadores_consultas_datas ON DELETE CASCADE,
	observacao text
);

CREATE TABLE trabalhadores_ecds (
	id serial PRIMARY KEY,
	trabalhador_id integer REFERENCES trabalhadores,
	data date,
	estado integer
);

CREATE TABLE trabalhadores_ecds_datas (
	id serial PRIMARY KEY,
	trabalhadores_ecds_id integer REFERENCES trabalhadores_ecds ON DELETE CASCADE,
	data date,
	estado integer
);

CREATE TABLE trabalhadores_ecd (
	id serial PRIMARY KEY,
	trabalhadores_ecds_datas_id integer REFERENCES trabalhadores_ecds_datas ON DELETE CASCADE,
	ecd_id integer REFERENCES prt_tipos_elementos_protocolo,
	ecd_oficial_id integer REFERENCES ecd_oficial,
	estado integer
);

CREATE TABLE trabalhadores_ecds_analise (
	id serial PRIMARY KEY
);

CREATE TABLE hs_risco_tema (
	id serial PRIMARY KEY,
	description text
);

CREATE TABLE hs_risco (
	id serial PRIMARY KEY,
	description text,
	tema_id integer REFERENCES hs_risco_tema
);

CREATE TABLE hs_medida (
	id serial PRIMARY KEY,
	description text,
	requesitos_legais text
);

CREATE TABLE hs_risco_medida (
	id serial PRIMARY KEY,
	risco_id integer REFERENCES hs_risco ON DELETE CASCADE,
	medida_id integer REFERENCES hs_medida ON DELETE CASCADE
);

CREATE TABLE hs_area (
	id serial PRIMARY KEY,
	empresa_id integer REFERENCES empresas,
	description text,
	deleted_date timestamp
);

CREATE TABLE hs_posto (
	id serial PRIMARY KEY,
	area_id integer REFERENCES hs_area,
	description text,
	is_principal boolean,
	deleted_date timestamp
);

CREATE TABLE hs_posto_estabelecimento (
	id serial PRIMARY KEY,
	posto_id integer REFERENCES hs_posto ON DELETE CASCADE,
	estabelecimento_id integer REFERENCES estabelecimentos ON DELETE CASCADE
);

CREATE TABLE hs_posto_risco (
	id serial PRIMARY KEY,
	posto_id integer REFERENCES hs_posto ON DELETE CASCADE,
	risco_id integer REFERENCES hs_risco ON DELETE CASCADE
);

CREATE TABLE hs_risco_empresa (
	id serial PRIMARY KEY,
	empresa_id integer REFERENCES empresas ON DELETE CASCADE,
	risco_id integer REFERENCES hs_risco ON DELETE CASCADE
);

CREATE TABLE hs_equipamento (
	id serial PRIMARY KEY,
	tipo text,
	marca text,
	modelo text,
	deleted_date timestamp
);

CREATE TABLE hs_email (
	id serial PRIMARY KEY,
	email text
);

CREATE TABLE hs_email_estabelecimento (
	id serial PRIMARY KEY,
	estabelecimento_id integer REFERENCES estabelecimentos ON DELETE CASCADE,
	email_id integer REFERENCES hs_email ON DELETE CASCADE
);

CREATE TABLE hs_relatorio (
	id serial PRIMARY KEY,
	marcacao_id integer REFERENCES marcacoes_estabelecimento,
	data date,
	avaliacao_inicial boolean,
	acompanhante1 text,
	funcao_acompanhante1 text,
	acompanhante2 text,
	funcao_acompanhante2 text,
	funcionarios text,
	is_submetido timestamp
);

CREATE TABLE hs_relatorio_area (
	id serial PRIMARY KEY,
	relatorio_id integer REFERENCES hs_relatorio ON DELETE CASCADE,
	area_id integer REFERENCES hs_area ON DELETE SET NULL,
	description text,
	ordem integer
);

CREATE TABLE hs_relatorio_posto (
	id serial PRIMARY KEY,
	area_id integer REFERENCES hs_relatorio_area ON DELETE CASCADE,
	posto_id integer REFERENCES hs_posto ON DELETE SET NULL,
	description text,
	is_principal boolean
);

CREATE TABLE hs_relatorio_risco (
	id serial PRIMARY KEY,
	risco_id integer REFERENCES hs_risco ON DELETE SET NULL,
	description text
);

CREATE TABLE hs_relatorio_risco_valor_qualitativo (
	id serial PRIMARY KEY,
	description text
);

CREATE TABLE hs_relatorio_posto_risco (
	id serial PRIMARY KEY,
	posto_id integer REFERENCES hs_relatorio_posto ON DELETE CASCADE,
	risco_id integer REFERENCES hs_relatorio_risco ON DELETE CASCADE,
	valor_qualitativo_id integer REFERENCES hs_relatorio_risco_valor_qualitativo ON DELETE SET NULL,
	probabilidade integer,
	severidade integer
);

CREATE TABLE hs_relatorio_medida (
	id serial PRIMARY KEY,
	risco_id integer REFERENCES hs_relatorio_risco ON DELETE CASCADE,
	medida_id integer REFERENCES hs_medida ON DELETE SET NULL,
	description text,
	requesitos_legais text,
	deleted_date timestamp
);

CREATE TABLE hs_relatorio_posto_medida (
	id serial PRIMARY KEY,
	posto_id integer REFERENCES hs_relatorio_posto ON DELETE CASCADE,
	medida_id integer REFERENCES hs_relatorio_medida ON DELETE CASCADE,
	is_plano_actuacao boolean
);

CREATE TABLE hs_relatorio_equipamento (
	id serial PRIMARY KEY,
	relatorio_id integer REFERENCES hs_relatorio ON DELETE CASCADE,
	equipamento_id integer REFERENCES hs_equipamento ON DELETE CASCADE
);

-- The legislation and standards that apply to a company; categoria empty means general law.
CREATE TABLE hs_legislacao_empresa (
	id serial PRIMARY KEY,
	empresa_id integer REFERENCES empresas ON DELETE CASCADE,
	categoria text,
	description text
);

CREATE TABLE hs_normalizacao_empresa (
	id serial PRIMARY KEY,
	empresa_id integer REFERENCES empresas ON DELETE CASCADE,
	portuguesa boolean,
	description text
);

-- The report's own copies of them, as printed.
CREATE TABLE hs_relatorio_legislacao (
	id serial PRIMARY KEY,
	relatorio_id integer REFERENCES hs_relatorio ON DELETE CASCADE,
	categoria text,
	description text
);

CREATE TABLE hs_relatorio_normalizacao (
	id serial PRIMARY KEY,
	relatorio_id integer REFERENCES hs_relatorio ON DELETE CASCADE,
	portuguesa boolean,
	description text
);

-- The qualitative values a report risk can be rated with.
INSERT INTO hs_relatorio_risco_valor_qualitativo (description) VALUES ('Trivial'), ('Tolerável'), ('Moderado'), ('Importante'), ('Intolerável');

-- The label format the worker labels are printed with (sizes in mm).
INSERT INTO etiquetas (descricao, largura, altura) VALUES ('Etiqueta', 89, 36);
