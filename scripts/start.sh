#!/bin/bash
# Starts the program: the database, a build without tests, then shst.Main with shst.properties.
set -e
cd "$(dirname "$0")/.."
bash scripts/db.sh
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
exec java -Dshst.properties=shst.properties -cp "target/classes:$(cat target/classpath.txt)" shst.Main "$@"
