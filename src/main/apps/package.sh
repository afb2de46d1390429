#!/usr/bin/env bash
# Compiles each app's manifest and resources with Debian's aapt into its own resource package,
# $1/<package>.ap_. Apps whose manifest names the privacy gate also get the gate's resources.
set -euo pipefail
out=$1
here=$(cd "$(dirname "$0")" && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out"
for app in "$here"/com.*/; do
    app=${app%/}
    res=(-S "$app/res")
    if grep -q privacypolicy.yinsi "$app/AndroidManifest.xml"; then
        res+=(-S "$here/privacypolicy/res" --auto-add-overlay)
    fi
    aapt package -f -M "$app/AndroidManifest.xml" "${res[@]}" -I "$framework" -F "$out/$(basename "$app").ap_"
done
