#!/usr/bin/env bash
# Sets up PostgreSQL for fleXtat on this machine (run as root): installs the server when it is
# missing, starts it on 127.0.0.1:5432, lets postgres in from this machine without a password
# and asks every other role for its password, then creates flexdb from the schema and seed in
# this folder, and the admissions stand-in database (stubs/admissions) that BrisaTra reads.
# Existing databases are kept; --reset drops and recreates them.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
stubs="$here/../../stubs/admissions"

if ! command -v pg_lsclusters >/dev/null 2>&1 || [ -z "$(pg_lsclusters -h 2>/dev/null)" ]; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
read -r ver cluster _ < <(pg_lsclusters -h | head -n 1)
hba=/etc/postgresql/$ver/$cluster/pg_hba.conf
if ! grep -q '^# fleXtat' "$hba"; then
  { echo '# fleXtat: postgres from this machine without a password, every other role with one'
    echo 'local all postgres trust'
    echo 'host all postgres 127.0.0.1/32 trust'
    echo 'host all postgres ::1/128 trust'
    echo 'local all all scram-sha-256'
    echo 'host all all 127.0.0.1/32 scram-sha-256'
    echo 'host all all ::1/128 scram-sha-256'
    cat "$hba"; } > "$hba.new"
  mv "$hba.new" "$hba"
  chown postgres:postgres "$hba"
  pg_ctlcluster "$ver" "$cluster" reload 2>/dev/null || true
fi
if ! pg_isready -q -h 127.0.0.1 -p 5432; then
  pg_ctlcluster "$ver" "$cluster" start
  for _ in $(seq 30); do pg_isready -q -h 127.0.0.1 -p 5432 && break; sleep 1; done
fi

export PGOPTIONS="--client-min-messages=warning"
psql_do() { psql -q -v ON_ERROR_STOP=1 -h 127.0.0.1 -U postgres "$@"; }
exists() { [ "$(psql_do -d postgres -tAc "SELECT 1 FROM pg_database WHERE datname = '$1'")" = 1 ]; }

if [ "${1:-}" = "--reset" ]; then
  psql_do -d postgres -c 'DROP DATABASE IF EXISTS flexdb' -c 'DROP DATABASE IF EXISTS admissions'
fi

if ! exists flexdb; then
  psql_do -d postgres -c 'CREATE DATABASE flexdb'
  for f in schema.sql statistics.sql fields_mapping.sql seed.sql; do
    psql_do -d flexdb -f "$here/$f"
  done
  # the shipped reports, registered with their jrxml bytes
  for jrxml in "$here"/../reports/*.jrxml; do
    name=$(basename "$jrxml" .jrxml)
    psql_do -d flexdb -v name="$name" -v bytes="$(base64 -w0 "$jrxml")" -f "$here/seed_report.sql"
  done
fi

if ! exists admissions; then
  psql_do -d postgres -c 'CREATE DATABASE admissions'
  psql_do -d admissions -f "$stubs/admissions.sql"
fi
echo "flexdb and admissions are ready on 127.0.0.1:5432"
