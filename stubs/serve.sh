#!/usr/bin/env bash
# Stand-in for the Maven repository and the JavaFX download: builds a repository with two versions
# of com.dornezo:launcher (the stand-in CubeLauncher.java beside this file) and the small artifact
# com.dornezo:launcher-common it depends on, and a JavaFX SDK archive with no jars, then serves
# them on 127.0.0.1. Usage: stubs/serve.sh [port] (default 8765).
set -e
stubs=$(cd "$(dirname "$0")" && pwd)
out=$stubs/target
rm -rf "$out" && mkdir -p "$out/classes" "$out/maven/com/dornezo" "$out/sdk/javafx-sdk-21.0.2/lib"

javac -d "$out/classes" "$stubs/CubeLauncher.java"

pom() { # artifact version [dependency artifact]
    local dependency=
    [ -n "$3" ] && dependency="<dependencies><dependency><groupId>com.dornezo</groupId><artifactId>$3</artifactId><version>1.0.0</version></dependency></dependencies>"
    echo "<project><modelVersion>4.0.0</modelVersion><groupId>com.dornezo</groupId><artifactId>$1</artifactId><version>$2</version>$dependency</project>"
}

for version in 1.0.0 1.1.0; do
    dir=$out/maven/com/dornezo/launcher/$version && mkdir -p "$dir"
    jar --create --file "$dir/launcher-$version.jar" -C "$out/classes" .
    pom launcher $version launcher-common > "$dir/launcher-$version.pom"
done
cat > "$out/maven/com/dornezo/launcher/maven-metadata.xml" <<XML
<metadata><groupId>com.dornezo</groupId><artifactId>launcher</artifactId>
<versioning><latest>1.1.0</latest><release>1.1.0</release><versions><version>1.0.0</version><version>1.1.0</version></versions></versioning></metadata>
XML

dir=$out/maven/com/dornezo/launcher-common/1.0.0 && mkdir -p "$dir"
echo "launcher-common stand-in" > "$out/common.txt"
jar --create --file "$dir/launcher-common-1.0.0.jar" -C "$out" common.txt
pom launcher-common 1.0.0 > "$dir/launcher-common-1.0.0.pom"

echo "JavaFX SDK stand-in: no jars" > "$out/sdk/javafx-sdk-21.0.2/lib/README.txt"
tar -czf "$out/openjfx-21.0.2_linux-x64_bin-sdk.tar.gz" -C "$out/sdk" javafx-sdk-21.0.2

exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1 --directory "$out"
