#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ into aapt), runs Debian's aapt
# to make R and the resource package, and writes the config that Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$root/src/main/res")
# Robolectric reads assets only from the resource package: the tests' SVG asset goes in there.
[ -d "$root/src/test/assets" ] && res_args+=(-A "$root/src/test/assets")
packages=()
for scope in main test; do
	classes=$out/classes
	[ "$scope" = test ] && classes=$out/test-classes
	mkdir -p "$classes"
	for aar in "$out/aars/$scope"/*.aar; do
		[ -e "$aar" ] || continue
		dir=$out/aars/unpacked/$(basename "$aar" .aar)
		if [ ! -d "$dir" ]; then
			mkdir -p "$dir"
			unzip -qo "$aar" -d "$dir"
		fi
		for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
			[ -e "$jar" ] && unzip -qo "$jar" -d "$classes"
		done
		if [ "$scope" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
			res_args+=(-S "$dir/res")
			packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
		fi
	done
done
gen=$out/generated-sources/aapt
rm -rf "$gen"
mkdir -p "$gen" "$out/aapt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" \
	-I "$framework" --extra-packages "$extra" -J "$gen" -F "$out/aapt/resources.ap_"
# The first commit holds the app's Manifest.java and the library's R.java: drop generated copies.
find "$gen" -name Manifest.java -delete
rm -f "$gen/fi/brivevo/androidutilslib/R.java"
config=$out/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/aapt/resources.ap_
android_custom_package=com.zalbevex.app
PROPS
