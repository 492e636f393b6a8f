#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, compiles the
# resources with Debian's aapt (R for the app and every library package) and writes Robolectric's
# test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/generated-sources/r"

unpack() { # aar, class output dir
    local aar=$1 out=$2 name tmp
    name=$(basename "$aar" .aar)
    tmp="$T/aar-res/$name"
    if [ ! -f "$tmp/.done" ]; then
        rm -rf "$tmp" && mkdir -p "$tmp"
        unzip -q -o "$aar" -d "$tmp"
        touch "$tmp/.done"
    fi
    if [ ! -f "$out/.$name.unpacked" ]; then
        for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
        done
        touch "$out/.$name.unpacked"
    fi
}

res_args=()
packages=()
for aar in "$T"/aars/main/*.aar; do
    unpack "$aar" "$T/classes"
    dir="$T/aar-res/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ]; then packages+=("$pkg"); fi
done
for aar in "$T"/aars/test/*.aar; do
    if [ -f "$T/aars/main/$(basename "$aar")" ]; then continue; fi
    unpack "$aar" "$T/test-classes"
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com.rentarel$' | paste -sd: -)
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" --extra-packages "$extra" "${assets[@]}" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.rentarel
PROPS
