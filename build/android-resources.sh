#!/usr/bin/env bash
# Unpacks the classes of every .aar dependency onto the class path and makes R.java and the
# resource package (target/resources.ap_) with Debian's aapt. Run by Maven in generate-sources.
set -e
T=target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/aar"
extra_res=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" 'classes.jar' 'res/*' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$T/classes"
    case "$name" in glide-*|fragment-*|core-1*) [ -d "$dir/res" ] && extra_res+=(-S "$dir/res");; esac
done
aapt package -f -m --auto-add-overlay \
    --extra-packages com.bumptech.glide:androidx.fragment:androidx.core \
    -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res "${extra_res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
