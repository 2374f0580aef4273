#!/bin/bash
# Starts the private PostgreSQL cluster on 127.0.0.1:5436 (trust) and loads the schemas into empty databases.
# Extra arguments: more database names, created with db/schema.sql.
set -e
cd "$(dirname "$0")/.."
PORT=5436
DIR=${SHST_PGDIR:-/var/tmp/shst-pg}
prop() { sed -n "s/^$1[ ]*=[ ]*//p" shst.properties | tr -d '\r'; }
if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
	apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q postgresql
fi
BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
PSQL="psql -X -q -h 127.0.0.1 -p $PORT -U postgres -v ON_ERROR_STOP=1"
if ! $PSQL -d postgres -c 'select 1' >/dev/null 2>&1; then
	mkdir -p $DIR && chown postgres $DIR
	if [ ! -f $DIR/data/PG_VERSION ]; then
		runuser -u postgres -- $BIN/initdb -D $DIR/data -U postgres --auth=trust -E UTF8 >/dev/null
	fi
	runuser -u postgres -- $BIN/pg_ctl -D $DIR/data -o "-p $PORT -k /tmp -c listen_addresses=127.0.0.1" -l $DIR/log -w start >/dev/null
fi
load() { # $1 database, $2 schema file
	if [ -z "$($PSQL -d postgres -tAc "select 1 from pg_database where datname='$1'")" ]; then
		$PSQL -d postgres -c "create database \"$1\""
	fi
	if [ "$($PSQL -d "$1" -tAc "select count(*) from pg_tables where schemaname='public'")" = "0" ]; then
		$PSQL -d "$1" -f "$2"
	fi
}
load "$(prop db.name)" db/schema.sql
load "$(prop web_db_name)" db/web.sql
for extra in "$@"; do load "$extra" db/schema.sql; done
echo "PostgreSQL ready on 127.0.0.1:$PORT"
