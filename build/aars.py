#!/usr/bin/env python3
"""Maven has no AAR support: put each AAR's classes on the class paths and build the resources.

Run by exec-maven-plugin (generate-sources) after copy-dependencies wrote the AARs to
target/aars/main (compile scope) and target/aars/test (all scopes). It unzips classes.jar and
libs/*.jar into target/classes (test-only AARs into target/test-classes), runs Debian's aapt
over the app's and the AARs' res (every library's R into target/generated-sources/r, the
resources into target/resources.ap_), drops aapt's app R.java (the checked-in one stays) and
writes com/android/tools/test_config.properties for Robolectric's binary resource mode. The
manifest given to aapt and Robolectric is the app's plus the activities that test-only AARs
declare (ui-test-manifest's ComponentActivity for createComposeRule, androidx.test's), as
Gradle's manifest merger would add them to a test build.
"""
import glob, os, re, shutil, subprocess, zipfile

T = 'target'
FW = '/usr/share/android-framework-res/framework-res.apk'
GEN = f'{T}/generated-sources/r'


def unzip_jar(data, out):
    with zipfile.ZipFile(data) as z:
        for n in z.namelist():
            if n.endswith('/') or n == 'META-INF/MANIFEST.MF':
                continue
            p = os.path.join(out, n)
            os.makedirs(os.path.dirname(p), exist_ok=True)
            with open(p, 'wb') as f:
                f.write(z.read(n))


def framework_attrs():
    dump = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True).stdout
    return set(re.findall(r' android:attr/(\w+):', dump))


def fix_values(path, fw):
    s = open(path, encoding='utf-8').read()
    t = re.sub(r'<id\s+name=', '<item type="id" name=', s)
    t = re.sub(r'<attr\s+name="android:(\w+)"\s*/>', lambda m: m.group(0) if m.group(1) in fw else '', t)
    if t != s:
        open(path, 'w', encoding='utf-8').write(t)


def main():
    x = f'{T}/aar-x'
    shutil.rmtree(x, ignore_errors=True)
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    fw = framework_attrs()
    res, pkgs, seen, acts = [], [], set(), []
    for scope, out in (('main', f'{T}/classes'), ('test', f'{T}/test-classes')):
        for aar in sorted(glob.glob(f'{T}/aars/{scope}/*.aar')):
            name = os.path.basename(aar)[:-4]
            if name in seen:
                continue
            seen.add(name)
            d = f'{x}/{name}'
            with zipfile.ZipFile(aar) as z:
                z.extractall(d)
            if scope == 'test' and os.path.exists(f'{d}/AndroidManifest.xml'):
                acts += re.findall(r'<activity\b[^>]*/>|<activity\b.*?</activity>',
                                   open(f'{d}/AndroidManifest.xml', encoding='utf-8').read(), re.S)
            for j in [f'{d}/classes.jar'] + glob.glob(f'{d}/libs/*.jar'):
                if os.path.exists(j):
                    unzip_jar(j, out)
            if os.path.exists(f'{d}/R.txt') and os.path.getsize(f'{d}/R.txt') > 0:
                m = re.search(r'package="([^"]+)"', open(f'{d}/AndroidManifest.xml', encoding='utf-8').read())
                if m and m.group(1) not in pkgs:
                    pkgs.append(m.group(1))
            if glob.glob(f'{d}/res/*/*'):
                for v in glob.glob(f'{d}/res/values*/*.xml'):
                    fix_values(v, fw)
                res.append(f'{d}/res')
    base = os.getcwd()
    app = open('src/main/AndroidManifest.xml', encoding='utf-8').read()
    test_manifest = f'{base}/{T}/test-manifest/AndroidManifest.xml'
    os.makedirs(os.path.dirname(test_manifest), exist_ok=True)
    with open(test_manifest, 'w', encoding='utf-8') as f:
        f.write(app.replace('</application>', '\n'.join(acts) + '\n    </application>')
                .replace('${applicationId}', 'com.cms.studentportal'))
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
           '--min-sdk-version', '24', '--target-sdk-version', '35',
           '-M', test_manifest, '-I', FW, '-S', 'src/main/res']
    for r in res:
        cmd += ['-S', r]
    cmd += ['--extra-packages', ':'.join(pkgs), '-J', GEN, '-F', f'{T}/resources.ap_']
    subprocess.run(cmd, check=True)
    os.remove(f'{GEN}/com/cms/studentportal/R.java')
    cfg = f'{T}/test-classes/com/android/tools'
    os.makedirs(cfg, exist_ok=True)
    with open(f'{cfg}/test_config.properties', 'w') as f:
        f.write(f'android_merged_manifest={test_manifest}\n'
                f'android_resource_apk={base}/{T}/resources.ap_\n'
                'android_custom_package=com.cms.studentportal\n')


if __name__ == '__main__':
    main()
