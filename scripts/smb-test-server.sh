#!/usr/bin/env bash
# Starts a throw-away Samba server for the SMB tests: 127.0.0.1 only, port ${SMB_TEST_PORT:-4450},
# share "share" in a temp folder, user $(whoami) with password "secret"; SMB1 (NT1) allowed for jcifs.
# Usage: scripts/smb-test-server.sh start|stop
set -e
PORT=${SMB_TEST_PORT:-4450}
DIR=${SMB_TEST_DIR:-/tmp/smb-test-server}
# smbd, and the RPC helpers it started on demand for this configuration
for pid in $(cat "$DIR/pid/smbd.pid" 2>/dev/null) $(pgrep -f -- "--configfile=$DIR/smb.conf"); do
  kill "$pid" 2>/dev/null || true
done
sleep 0.5
[ "$1" = stop ] && { rm -rf "$DIR"; exit 0; }
rm -rf "$DIR"; mkdir -p "$DIR"/{share,private,lock,state,cache,pid,log}
chmod 777 "$DIR/share"
cat > "$DIR/smb.conf" <<CONF
[global]
  interfaces = lo
  bind interfaces only = yes
  smb ports = $PORT
  disable netbios = yes
  server min protocol = NT1
  ntlm auth = yes
  lanman auth = no
  map to guest = Bad User
  passdb backend = tdbsam:$DIR/private/passdb.tdb
  private dir = $DIR/private
  lock directory = $DIR/lock
  state directory = $DIR/state
  cache directory = $DIR/cache
  pid directory = $DIR/pid
  log file = $DIR/log/log.%m
  ncalrpc dir = $DIR/lock/ncalrpc
  load printers = no
  printing = bsd
  printcap name = /dev/null
  disable spoolss = yes
  server role = standalone server
[share]
  path = $DIR/share
  read only = no
  guest ok = no
  force user = $(whoami)
CONF
(echo secret; echo secret) | smbpasswd -c "$DIR/smb.conf" -s -a "$(whoami)" >/dev/null
smbd -D -s "$DIR/smb.conf"
for i in $(seq 1 50); do
  (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && { echo "smbd on 127.0.0.1:$PORT ($DIR/share)"; exit 0; }
  sleep 0.2
done
echo "smbd did not start; see $DIR/log" >&2; exit 1
