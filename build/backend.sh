#!/usr/bin/env bash
# Replacement backend (stubs/server), for running and testing the app on this machine.
#
#   backend.sh prepare <dir> <storepass>   make <dir>/hosts (each name of stubs/server/hosts ->
#       127.0.0.1), a key pair <dir>/server.p12 whose certificate names every host (SAN), that
#       certificate as <dir>/backend.pem and in the truststore <dir>/truststore.p12; then fail if
#       something already listens on 127.0.0.1 port 80 or 443.
#   backend.sh start <dir> <storepass> <classpath> [--exit-with-parent]   run the backend (Java,
#       target/server-classes plus gson from <classpath>) with stubs/server/data.json in this
#       process; --exit-with-parent makes it stop when the process that started it ends.
#   backend.sh run <dir> <storepass> <classpath>   prepare, then start (by hand, in the foreground).
#   backend.sh wait <seconds>   wait until the backend answers on 127.0.0.1:80, or fail.
#
# Run by exec-maven-plugin (pom.xml, executions backend-*); the key is made at build time, none is
# committed.
set -euo pipefail
cd "$(dirname "$0")/.."

hosts_list=stubs/server/hosts
names() { sed -e 's/#.*//' -e 's/[[:space:]]//g' "$hosts_list" | grep -v '^$'; }

# Whether something listens on 127.0.0.1:$1 (bash's /dev/tcp, no other tool needed).
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

# Runs a command showing its output only if it fails (keytool talks on stderr).
quiet() { local out; out=$("$@" 2>&1) || { echo "$out" >&2; return 1; }; }

prepare() {
    local dir=$1 pass=$2 san port
    mkdir -p "$dir"
    { echo "127.0.0.1 localhost"; names | sed 's/^/127.0.0.1 /'; } > "$dir/hosts"
    if [ ! -f "$dir/truststore.p12" ] || [ "$hosts_list" -nt "$dir/truststore.p12" ]; then
        rm -f "$dir/server.p12" "$dir/truststore.p12" "$dir/backend.pem"
        san=$(names | sed 's/^/dns:/' | paste -sd, -)
        quiet keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 \
            -dname "CN=$(names | head -1), O=Replacement backend" -ext "SAN=$san" \
            -storetype PKCS12 -keystore "$dir/server.p12" -storepass "$pass" -keypass "$pass"
        quiet keytool -exportcert -rfc -alias backend -keystore "$dir/server.p12" -storepass "$pass" \
            -file "$dir/backend.pem"
        quiet keytool -importcert -noprompt -alias backend -file "$dir/backend.pem" \
            -storetype PKCS12 -keystore "$dir/truststore.p12" -storepass "$pass"
        echo "backend: made a key pair for: $san"
    fi
    for port in 80 443; do
        if listening "$port"; then
            echo "backend: ERROR: something already listens on 127.0.0.1:$port, so the backend cannot start." >&2
            echo "backend: a backend left from an earlier run? Find it with: ss -ltnp 'sport = :$port'" >&2
            exit 1
        fi
    done
}

start() {
    local dir=$1 pass=$2 classpath
    # Only gson from the given class path: the app's classes (target/classes) stay out.
    classpath=$(tr ':' '\n' <<<"$3" | grep -vx "$PWD/target/classes" | paste -sd: -)
    [ -f target/server-classes/backend/Server.class ] \
        || { echo "backend: not compiled: run mvn compiler:compile@backend-compile first" >&2; exit 1; }
    shift 3
    exec java -cp "target/server-classes:$classpath" backend.Server stubs/server/data.json "$dir/server.p12" "$pass" "$@"
}

case "${1:-}" in
prepare) prepare "$2" "$3" ;;
start) shift; start "$@" ;;
run) prepare "$2" "$3"; shift; start "$@" ;;
wait)
    limit=$2
    for ((i = 0; i < limit * 5; i++)); do
        if (exec 3<>/dev/tcp/127.0.0.1/80 && printf 'GET /featuretoggles/mobile HTTP/1.0\r\nHost: api2.rewards-portal.example\r\n\r\n' >&3 \
            && head -c 12 <&3 | grep -q '^HTTP/1.1 ') 2>/dev/null; then
            exit 0
        fi
        sleep 0.2
    done
    echo "backend: ERROR: the backend did not answer on 127.0.0.1:80 within $limit s (its output, if any, is above)." >&2
    exit 1
    ;;
*)
    echo "usage: $0 prepare|start|run <dir> <storepass> [<classpath>] | wait <seconds>" >&2
    exit 2
    ;;
esac
