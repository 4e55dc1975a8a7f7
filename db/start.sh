#!/usr/bin/env bash
# Brings up the project's databases on loopback: an H2 server (TCP, 127.0.0.1 only) holding the
# user database "userdb" and the trade database "tradedb", with the schema and the seed loaded
# from 003_brirador/src/main/resources/db.
#
# usage: db/start.sh [start|stop|status|reset]
#   start   (default) start the server if it is not running, then load the schema (idempotent);
#           the seed goes into a user database only when this creates it, so a restart keeps
#           what users changed
#   stop    stop the server this script started
#   status  say whether it runs
#   reset   stop, delete the data, start afresh (seeded again)
# environment: DB_PORT (9092), DB_DIR (db/data beside this script), DB_USER/DB_PASSWORD (brirador)
#
# The programs then reach it with
#   UserDBDriver=com.brirador.zclasses.PlsqlCallDriver
#   UserDB=jdbc:plsql:h2:tcp://127.0.0.1:$DB_PORT/userdb;MODE=Oracle
#   TradeDB=jdbc:h2:tcp://127.0.0.1:$DB_PORT/tradedb;MODE=Oracle
# and UserDBUsr/UserDBPwd, TradeDBUsr/TradeDBPwd = $DB_USER/$DB_PASSWORD. Seed login: trader1/trader1.
set -euo pipefail

HERE="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(dirname "$HERE")"
SQL="$ROOT/003_brirador/src/main/resources/db"
H2_VERSION=2.3.232
DB_PORT="${DB_PORT:-9092}"
DB_DIR="${DB_DIR:-$HERE/data}"
DB_USER="${DB_USER:-brirador}"
DB_PASSWORD="${DB_PASSWORD:-brirador}"
PIDFILE="$DB_DIR/h2.pid"
LOG="$DB_DIR/h2.log"

h2_jar() {
    local jar="${HOME}/.m2/repository/com/h2database/h2/$H2_VERSION/h2-$H2_VERSION.jar"
    if [ ! -f "$jar" ]; then
        mvn -q -B dependency:get -Dartifact="com.h2database:h2:$H2_VERSION" >&2
    fi
    echo "$jar"
}

running() {
    [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null
}

run_script() { # database, script
    java -cp "$JAR" org.h2.tools.RunScript -url "jdbc:h2:tcp://127.0.0.1:$DB_PORT/$1;MODE=Oracle" \
        -user "$DB_USER" -password "$DB_PASSWORD" -script "$2"
}

start() {
    mkdir -p "$DB_DIR"
    JAR="$(h2_jar)"
    local created=""
    # the server creates no database (no -ifNotExists): a connection naming one it doesn't hold
    # is refused; this script creates its two databases in their files
    for db in userdb tradedb; do
        if [ ! -f "$DB_DIR/$db.mv.db" ]; then
            java -cp "$JAR" org.h2.tools.Shell -url "jdbc:h2:$(cd "$DB_DIR" && pwd)/$db" \
                -user "$DB_USER" -password "$DB_PASSWORD" -sql "SELECT 1" >/dev/null
            created="$created $db"
        fi
    done
    if ! running; then
        # the server takes local connections only (no -tcpAllowOthers) and listens on 127.0.0.1 alone.
        nohup java -Dh2.bindAddress=127.0.0.1 -cp "$JAR" org.h2.tools.Server -tcp -tcpPort "$DB_PORT" \
            -baseDir "$DB_DIR" >"$LOG" 2>&1 &
        echo $! >"$PIDFILE"
        for i in $(seq 1 50); do
            if (exec 3<>"/dev/tcp/127.0.0.1/$DB_PORT") 2>/dev/null; then break; fi
            if ! running; then cat "$LOG" >&2; echo "H2 server did not start" >&2; exit 1; fi
            sleep 0.2
        done
    fi
    run_script userdb "$SQL/userdb.sql"
    case "$created" in *userdb*) run_script userdb "$SQL/userdb-seed.sql" ;; esac
    run_script tradedb "$SQL/tradedb.sql"
    echo "databases up on 127.0.0.1:$DB_PORT (userdb, tradedb), data in $DB_DIR"
}

stop() {
    if running; then
        kill "$(cat "$PIDFILE")"
        for i in $(seq 1 50); do running || break; sleep 0.2; done
    fi
    rm -f "$PIDFILE"
}

case "${1:-start}" in
    start) start ;;
    stop) stop ;;
    status) if running; then echo "running (pid $(cat "$PIDFILE"))"; else echo "not running"; exit 1; fi ;;
    reset) stop; rm -rf "$DB_DIR"; start ;;
    *) echo "usage: $0 [start|stop|status|reset]" >&2; exit 2 ;;
esac
