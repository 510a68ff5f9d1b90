#!/usr/bin/env bash
# Builds the game, starts the game server stand-in and opens the game window; the server stops with the window.
# The server's address is the gfg.server setting (GFG_SERVER in the environment), localhost:10010 by default.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=runtime
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" com.prirevik.gameserver.GameServer &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 1
java -cp "$CP" com.prirevik.greedforgloryt1.desktop.DesktopLauncher
