#!/bin/sh
# Unpacks the AARs that Maven copied, puts the app's AAR classes into target/classes, and makes
# R (target/gen) and the resource package (target/resources.ap_) with aapt.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes gen
extra=""
res=""
for aar in aar/*.aar test-aar/*.aar; do
	dir="${aar%.aar}"
	unzip -qo "$aar" -d "$dir"
	case "$aar" in aar/*)
		[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
		[ -d "$dir/res" ] && res="$res -S $dir/res"
		extra="$extra:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
	esac
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
	-I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ --extra-packages "${extra#:}"
