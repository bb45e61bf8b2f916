#!/usr/bin/env bash
# Links the app's resources with the libraries' resources using aapt (1), as a stand-in for the Android Gradle
# plugin: writes R.java for the app and for each library package, the resource apk, and the Robolectric test config.
# Usage: aapt-link.sh APP_BASEDIR BUILD_DIR   (run by exec-maven-plugin in app/pom.xml, phase generate-sources;
# it expects the libraries' AARs in BUILD_DIR/aar-files, put there by copy-dependencies).
set -euo pipefail

base="$(cd "$1" && pwd)"
target="$2"
tools="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
java_bin="${JAVA_BIN:-java}"
package=com.tellavex.romantic.ringtone
framework=/usr/share/android-framework-res/framework-res.apk

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework not found: apt-get install -y android-framework-res" >&2; exit 1; }

# Explode the AARs (res/ XML gets the aapt-1 fixes).
mkdir -p "$target/aar-files"
"$java_bin" "$tools/ExplodeAars.java" "$target/aar-files" "$target/aars"

# Resource dirs (the app's first: the first -S wins) and the library packages that have resources.
res_args=()
[ -d "$base/src/main/res" ] && res_args+=(-S "$base/src/main/res")
extra=()
for aar in "$target"/aar-files/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aars/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f -print -quit)" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)"
        [ -n "$pkg" ] && extra+=("$pkg")
    fi
done
extra_packages="$(IFS=:; echo "${extra[*]}")"

# The app manifest stands as the merged manifest (library manifests are not merged).
out="$target/android-resources"
mkdir -p "$out"
cp "$base/src/main/AndroidManifest.xml" "$out/AndroidManifest.xml"

asset_args=()
[ -d "$base/src/main/assets" ] && asset_args+=(-A "$base/src/main/assets")

# Link. R files go to a scratch dir first and are copied only when changed, so javac sees no needless change.
r_tmp="$target/r-tmp"
rm -rf "$r_tmp"
mkdir -p "$r_tmp"
aapt package -f -m --auto-add-overlay \
    -M "$out/AndroidManifest.xml" \
    -I "$framework" \
    -J "$r_tmp" \
    -F "$out/resources.ap_" \
    ${extra_packages:+--extra-packages "$extra_packages"} \
    "${res_args[@]}" "${asset_args[@]}"

r_dir="$target/generated-sources/r"
mkdir -p "$r_dir"
(cd "$r_tmp" && find . -name '*.java') | while read -r f; do
    if ! cmp -s "$r_tmp/$f" "$r_dir/$f"; then
        mkdir -p "$(dirname "$r_dir/$f")"
        cp "$r_tmp/$f" "$r_dir/$f"
    fi
done
(cd "$r_dir" && find . -name '*.java') | while read -r f; do
    [ -e "$r_tmp/$f" ] || rm -f "$r_dir/$f"
done
rm -rf "$r_tmp"

# Robolectric reads this class-path file (added as a test resource dir by build-helper).
cfg="$target/generated-test-resources/robolectric/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$package
PROPS

echo "aapt: linked $(( ${#res_args[@]} / 2 )) resource dirs, ${#extra[@]} library R packages -> $r_dir"
