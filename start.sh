#!/usr/bin/env bash
# Starts the game stand-in of stubs/ with the mod; keyboard and mouse events are read from standard
# input, one a line (see README.md), and the game stops at the end of input.
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(echo /usr/lib/jvm/temurin-25-jdk-*)
export JAVA_HOME
mvn -q -f stubs/pom.xml install < /dev/null
mvn -q compile org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath \
    -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile < /dev/null
exec "$JAVA_HOME/bin/java" --enable-native-access=ALL-UNNAMED -cp "target/classes:$(cat target/classpath.txt)" \
    net.minecraft.client.main.Main --gameDir run
