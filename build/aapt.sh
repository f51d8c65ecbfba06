#!/usr/bin/env bash
# Unpacks the .aar dependencies (copied to target/aars by maven-dependency-plugin), puts their
# classes on the class path, and runs aapt once for the app and every library: it writes R.java
# for each package and the binary resources (target/resources.ap_) that Robolectric loads.
set -euo pipefail
shopt -s nullglob
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/aar-unpacked"
res_args=() packages=()
unpack() { # $1 = aar, $2 = where its classes go
    local name dir
    name=$(basename "$1" .aar); dir="$t/aar-unpacked/$name"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
    echo "$dir"
}
for aar in "$t"/aars/main/*.aar; do
    dir=$(unpack "$aar" "$t/classes")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    # the first commit holds this R class with its own values
    [ -n "$pkg" ] && [ "$pkg" != com.nhaarman.listviewanimations.slh ] && packages+=("$pkg")
done
for aar in "$t"/aars/test/*.aar; do
    [ -f "$t/aars/main/$(basename "$aar")" ] || unpack "$aar" "$t/test-classes" > /dev/null
done
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
