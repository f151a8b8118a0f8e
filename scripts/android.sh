#!/usr/bin/env bash
# The Android part of the Maven build (generate-sources): unpacks the AAR and apklib
# dependencies, puts their classes on the class path, and runs Debian's aapt over the app's
# resources and theirs, which gives the R classes and the resource file Robolectric loads.
# Usage: android.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
work=$target/android
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Paths of the resolved archives, written by maven-dependency-plugin in initialize.
list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
main_aars=$(list "$work/main-aars.txt" | tr '\n' ' ')

res_args=(-S "$root/src/main/res")
packages=()

unpack_aar() { # <aar> <classes dir>
    local aar=$1 classes=$2 dir
    dir=$work/aar/$(basename "$aar" .aar)
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            # aapt 1 knows no <id name=".."/> and no android:lStar (API 31).
            find "$dir/res" -name '*.xml' -exec sed -i \
                -e 's|<id name="\([^"]*\)"\s*/>|<item name="\1" type="id"/>|g' \
                -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' \
                -e 's| android:lStar="[^"]*"||g' {} +
        fi
        touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' -d "$classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
}

for aar in $main_aars; do
    unpack_aar "$aar" "$target/classes"
done
# AARs that only the tests bring (androidx.test and the like), or that are runtime-only.
for aar in $(list "$work/all-aars.txt"); do
    case " $main_aars " in *" $aar "*) ;; *) unpack_aar "$aar" "$target/test-classes" ;; esac
done

# The pull-to-refresh library is served as source: its Java joins the app's sources
# (build-helper adds $work/apklib/src) and its resources get their own R.
for apklib in $(list "$work/apklibs.txt"); do
    dir=$work/apklib
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$apklib" -d "$dir" && touch "$dir/.done"
    fi
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" \
    --extra-packages "$extra" -F "$target/resources.ap_"

# Robolectric reads this to find the manifest, the resources and the R package.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.silinkeji.wuguan
EOF
