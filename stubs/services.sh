#!/usr/bin/env bash
# Starts and stops the stand-ins for the app's outside parts:
#   the MQTT broker, Debian's mosquitto, on 127.0.0.1:18830 (stubs/mosquitto.conf), and
#   the app's server stand-in, stubs/server.py, on http://127.0.0.1:18080/ (data: stubs/data).
# Usage (from anywhere, e.g. the repo root): bash stubs/services.sh start|stop|status
#   or: bash stubs/services.sh run COMMAND...  (start, run COMMAND, stop; exits with COMMAND's status)
# Pid files and logs go to $TELTEVIA_STUBS_RUN (default /tmp/teltevia-stubs).
set -u
HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="${TELTEVIA_STUBS_RUN:-/tmp/teltevia-stubs}"
HTTP_PORT=18080
MQTT_PORT=18830
WAIT_SECONDS=30

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# stop_one NAME WORD: end the process in $RUN/NAME.pid if its command line still holds WORD
stop_one() {
  local file="$RUN/$1.pid" pid i
  [ -f "$file" ] || return 0
  pid="$(cat "$file")"
  if [ -n "$pid" ] && grep -qa -- "$2" "/proc/$pid/cmdline" 2>/dev/null; then
    kill "$pid" 2>/dev/null
    for i in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid" 2>/dev/null
    echo "stopped $1 (pid $pid)"
  fi
  rm -f "$file"
}

# wait_port PORT NAME PID: until PORT answers; fails when PID dies or after WAIT_SECONDS
wait_port() {
  local end=$((SECONDS + WAIT_SECONDS))
  while [ "$SECONDS" -lt "$end" ]; do
    port_open "$1" && return 0
    if ! kill -0 "$3" 2>/dev/null; then
      echo "services.sh: $2 exited before answering on port $1; end of $RUN/$2.log:" >&2
      tail -n 20 "$RUN/$2.log" >&2
      return 1
    fi
    sleep 0.2
  done
  echo "services.sh: $2 did not answer on 127.0.0.1:$1 within ${WAIT_SECONDS}s; see $RUN/$2.log" >&2
  return 1
}

stop() {
  stop_one server server.py
  stop_one mosquitto mosquitto
}

start() {
  stop
  local port
  for port in "$MQTT_PORT" "$HTTP_PORT"; do
    if port_open "$port"; then
      echo "services.sh: port $port is already taken by a process not started here" >&2
      exit 1
    fi
  done
  command -v mosquitto >/dev/null && command -v mosquitto_pub >/dev/null || {
    echo "services.sh: needs Debian's mosquitto and mosquitto-clients (apt-get install -y mosquitto mosquitto-clients)" >&2
    exit 1
  }
  mkdir -p "$RUN"
  nohup mosquitto -c "$HERE/mosquitto.conf" >"$RUN/mosquitto.log" 2>&1 </dev/null &
  echo $! >"$RUN/mosquitto.pid"
  wait_port "$MQTT_PORT" mosquitto "$!" || { stop; exit 1; }
  # server.py publishes the retained scores before it listens, so once its port answers
  # the scores are on the broker.
  nohup python3 -u "$HERE/server.py" --data "$HERE/data" --port "$HTTP_PORT" \
    --mqtt-host 127.0.0.1 --mqtt-port "$MQTT_PORT" >"$RUN/server.log" 2>&1 </dev/null &
  echo $! >"$RUN/server.pid"
  wait_port "$HTTP_PORT" server "$!" || { stop; exit 1; }
  echo "started: mosquitto on 127.0.0.1:$MQTT_PORT, server.py on http://127.0.0.1:$HTTP_PORT/ (logs in $RUN)"
}

status() {
  local rc=0
  port_open "$MQTT_PORT" && echo "mqtt 127.0.0.1:$MQTT_PORT up" || { echo "mqtt 127.0.0.1:$MQTT_PORT down"; rc=1; }
  port_open "$HTTP_PORT" && echo "http 127.0.0.1:$HTTP_PORT up" || { echo "http 127.0.0.1:$HTTP_PORT down"; rc=1; }
  return $rc
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  status) status ;;
  run) shift; start; "$@"; rc=$?; stop; exit $rc ;;
  *) echo "usage: bash stubs/services.sh start|stop|status|run COMMAND..." >&2; exit 2 ;;
esac
