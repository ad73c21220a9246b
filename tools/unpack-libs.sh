#!/usr/bin/env bash
# Unpacks the Android libraries that Maven fetched into one folder (no transitive resolution):
#   unpack-libs.sh <folder of .aar/.jar> <classes out> [<res out>]
# Each AAR's classes.jar and each plain jar go into <classes out> (META-INF/*.kotlin_module kept: top-level
# functions resolve through them). With <res out>, each AAR's res/ and AndroidManifest.xml go to
# <res out>/<name>/, with the two fix-ups that Debian's aapt v1 needs.
set -euo pipefail
deps=$1 classes=$2 res=${3:-}
stamp="$classes/.unpacked"
[ -f "$stamp" ] && [ -z "$(find "$deps" -newer "$stamp" -type f | head -1)" ] && exit 0
mkdir -p "$classes"
for f in "$deps"/*.jar; do
    [ -e "$f" ] || continue
    unzip -qqo "$f" -d "$classes"
done
for f in "$deps"/*.aar; do
    name=$(basename "$f" .aar)
    tmp=$(mktemp -d)
    unzip -qqo "$f" -d "$tmp"
    [ -f "$tmp/classes.jar" ] && unzip -qqo "$tmp/classes.jar" -d "$classes"
    if [ -n "$res" ]; then
        rm -rf "${res:?}/$name"
        mkdir -p "$res/$name"
        cp "$tmp/AndroidManifest.xml" "$res/$name/"
        if [ -d "$tmp/res" ] && [ -n "$(ls -A "$tmp/res")" ]; then
            cp -r "$tmp/res" "$res/$name/"
            # aapt v1: "Found tag id where item is expected", and android:lStar (API 31) is unknown to its framework-res.
            find "$res/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E \
                -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
        fi
    fi
    rm -rf "$tmp"
done
rm -rf "$classes/META-INF/MANIFEST.MF" "$classes"/META-INF/*.SF "$classes"/META-INF/*.RSA "$classes/META-INF/versions" "$classes/module-info.class"
touch "$stamp"
