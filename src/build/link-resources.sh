#!/bin/bash
# Links the app's resources with the AARs' resources through Debian's aapt: writes R for the app and
# for each library package, the resource apk that Robolectric reads, and puts each AAR's classes on
# the class path (target/classes). Run by Maven in generate-sources, from the project's root.
set -e
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $T/aar $T/aar-res $T/generated-sources/r
mkdir -p $T/aar
for file in $T/aars/*.aar; do
    unzip -qo "$file" 'classes.jar' 'res/*' AndroidManifest.xml R.txt -d "$T/aar/$(basename "$file" .aar)" 2>/dev/null || true
done
mkdir -p $T/aar-res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
args=()
packages=()
for aar in $T/aar/*/; do
    name=$(basename "$aar")
    [ -f "$aar/classes.jar" ] && (cd $T/classes && unzip -qo "../../$aar/classes.jar")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$package" ] && [ -s "$aar/R.txt" ] && packages+=("$package")
    if [ -d "$aar/res" ]; then
        cp -r "$aar/res" "$T/aar-res/$name"
        find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        find "$T/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
        args+=(-S "$T/aar-res/$name")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
# aapt wants attr as type 1, where the app's R$ pieces hold anim: link with types 1 and 4 swapped
rm -rf $T/app-res && cp -r src/main/res $T/app-res
sed -i -e 's/"0x7f01/"0x7fXX/' -e 's/"0x7f04/"0x7f01/' -e 's/"0x7fXX/"0x7f04/' $T/app-res/values/public.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S $T/app-res "${args[@]}" \
    -A src/main/assets -I "$FRAMEWORK" -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra"
java src/build/SwapTypes.java $T/resources.ap_ 1 4 $T/generated-sources/r
# recyclerview's styleable piece is src/main/java/androidx/recyclerview/R$styleable.java: leave it out
sed -i '/^    public static final class styleable/,/^    };$/d' $T/generated-sources/r/androidx/recyclerview/R.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.selrito.photomontage
PROPS
