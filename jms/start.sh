#!/usr/bin/env bash
# Brings up the JMS broker the programs reach through JNDI: ActiveMQ 5 (the project's dependency),
# listening on 127.0.0.1 only, without persistence.
#
# usage: jms/start.sh [start|stop|status]
# environment: JMS_PORT (61616), JMS_DIR (jms/data beside this script)
#
# The programs then reach it with the settings
#   java.naming.factory.initial=org.apache.activemq.jndi.ActiveMQInitialContextFactory
#   java.naming.provider.url=tcp://127.0.0.1:$JMS_PORT
#   JMS_CONNECTION_FACTORY=ConnectionFactory
#   topic.topic/serverPublishTopic=serverPublishTopic, topic.topic/sqlTopic=sqlTopic
set -euo pipefail

HERE="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(dirname "$HERE")"
JMS_PORT="${JMS_PORT:-61616}"
JMS_DIR="${JMS_DIR:-$HERE/data}"
PIDFILE="$JMS_DIR/broker.pid"
LOG="$JMS_DIR/broker.log"
CP="$JMS_DIR/cp.txt"

running() {
    [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null
}

start() {
    mkdir -p "$JMS_DIR"
    if running; then echo "broker already runs on 127.0.0.1:$JMS_PORT"; return; fi
    if [ ! -s "$CP" ]; then
        (cd "$ROOT" && mvn -q -B dependency:build-classpath -Dmdep.outputFile="$CP" >&2)
    fi
    nohup java -cp "$(cat "$CP")" "$HERE/Broker.java" \
        "broker:(tcp://127.0.0.1:$JMS_PORT)?persistent=false&useJmx=false&brokerName=brirador" >"$LOG" 2>&1 &
    echo $! >"$PIDFILE"
    for i in $(seq 1 100); do
        if (exec 3<>"/dev/tcp/127.0.0.1/$JMS_PORT") 2>/dev/null; then break; fi
        if ! running; then cat "$LOG" >&2; echo "broker did not start" >&2; exit 1; fi
        sleep 0.2
    done
    echo "JMS broker up on tcp://127.0.0.1:$JMS_PORT"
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
    status) if running; then echo "running (pid $(cat "$PIDFILE"), port $JMS_PORT)"; else echo "not running"; fi ;;
    *) echo "usage: $0 [start|stop|status]" >&2; exit 2 ;;
esac
