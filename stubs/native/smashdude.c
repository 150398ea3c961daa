/*
 * Stand-in for the game's native engine (libsmashdude.so): draws nothing and makes no sound.
 * Each app, weapon, layer and context is its own malloc'd block whose address is the jlong
 * handle. Each touch started on an app is a hit worth one coin; getCoins hands the coins earned
 * since its last call back and clears them.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

typedef struct {
    jint width;
    jint height;
    jfloat downSampleScale;
    jint dudeType;
    jint weaponType;
    jint coins;
} App;

typedef struct {
    jint width;
    jint height;
    jfloat downSampleScale;
    jint factoryType;
} Weapon;

typedef struct {
    jint width;
    jint height;
} Layer;

typedef struct {
    jint unused;
} Context;

static App *app_of(jlong handle)
{
    return (App *)(intptr_t)handle;
}

static jlong handle_of(void *block)
{
    return (jlong)(intptr_t)block;
}

/* ---- com.selsalia.common.AbstractApp ---- */

JNIEXPORT void JNICALL Java_com_selsalia_common_AbstractApp_destroyInstance(JNIEnv *env, jobject self, jlong pointer)
{
    if (pointer != 0)
        free(app_of(pointer));
}

JNIEXPORT void JNICALL Java_com_selsalia_common_AbstractApp_doAnimate(JNIEnv *env, jobject self, jlong pointer, jfloat time, jfloat scale)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_common_AbstractApp_doTouchStarted(JNIEnv *env, jobject self, jlong pointer, jfloat x, jfloat y, jint touchId)
{
    if (pointer != 0)
        app_of(pointer)->coins++;
}

JNIEXPORT void JNICALL Java_com_selsalia_common_AbstractApp_doTouchMoved(JNIEnv *env, jobject self, jlong pointer, jfloat x, jfloat y, jint touchId)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_common_AbstractApp_doTouchFinished(JNIEnv *env, jobject self, jlong pointer, jfloat x, jfloat y, jint touchId)
{
}

JNIEXPORT jint JNICALL Java_com_selsalia_common_AbstractApp_getCurrentAudioRequest(JNIEnv *env, jobject self, jlong pointer, jobject request)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_selsalia_common_AbstractApp_clearAudioRequest(JNIEnv *env, jobject self, jlong pointer)
{
}

/* ---- com.selsalia.santadude.SmashDude ---- */

JNIEXPORT jint JNICALL Java_com_selsalia_santadude_SmashDude_getCoins(JNIEnv *env, jobject self, jlong instance)
{
    App *app = app_of(instance);
    jint coins;
    if (app == NULL)
        return 0;
    coins = app->coins;
    app->coins = 0;
    return coins;
}

JNIEXPORT jlong JNICALL Java_com_selsalia_santadude_SmashDude_createMiniApp(JNIEnv *env, jobject self, jlong previousPtr, jint width, jint height, jfloat d, jobject mediaManager, jint dudeType)
{
    App *app = (App *)calloc(1, sizeof(App));
    if (app == NULL)
        return 0;
    app->width = width;
    app->height = height;
    app->downSampleScale = d;
    app->dudeType = dudeType;
    return handle_of(app);
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doChangeWeapon(JNIEnv *env, jobject self, jlong instance, jint weaponType, jobject mediaManager, jint dudeType, jboolean resetChains)
{
    App *app = app_of(instance);
    if (app == NULL)
        return;
    app->weaponType = weaponType;
    app->dudeType = dudeType;
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doChangeCustomElectricWeapon(JNIEnv *env, jobject self, jlong instance, jobject settings, jobject mediaManager, jint dudeType, jboolean resetChains)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doChangeCustomGunWeapon(JNIEnv *env, jobject self, jlong instance, jobject settings, jobject mediaManager, jint dudeType, jboolean resetChains)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doChangeCustomGunProWeapon(JNIEnv *env, jobject self, jlong instance, jobject settings, jobject mediaManager, jint dudeType, jboolean resetChains)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doChangeCustomFireWeapon(JNIEnv *env, jobject self, jlong instance, jobject settings, jobject mediaManager, jint dudeType, jboolean resetChains)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doChangeCustomStickerWeapon(JNIEnv *env, jobject self, jlong instance, jobject settings, jobject mediaManager, jint dudeType, jboolean resetChains)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doChangeCustomLaserWeapon(JNIEnv *env, jobject self, jlong instance, jobject settings, jobject mediaManager, jint dudeType, jboolean resetChains)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doChangeFace(JNIEnv *env, jobject self, jlong instance, jstring mouthImagePath, jobject mediaManager)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doCleanWall(JNIEnv *env, jobject self, jlong instance)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_doCleanDude(JNIEnv *env, jobject self, jlong instance, jint width, jint height, jobject mediaManager, jint dudeType, jstring mouthImagePath)
{
    App *app = app_of(instance);
    if (app == NULL)
        return;
    app->width = width;
    app->height = height;
    app->dudeType = dudeType;
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_startProfiling(JNIEnv *env, jclass cls)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDude_stopProfiling(JNIEnv *env, jclass cls)
{
}

/* ---- com.selsalia.santadude.SmashDudeWeapon ---- */

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doAnimate(JNIEnv *env, jobject self, jlong instance, jlong pixelLayer, jlong glContext, jfloat time, jfloat downSampleScale)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doTouchStarted(JNIEnv *env, jobject self, jlong instance, jfloat x, jfloat y, jint touchId)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doTouchMoved(JNIEnv *env, jobject self, jlong instance, jfloat x, jfloat y, jint touchId)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doTouchFinished(JNIEnv *env, jobject self, jlong instance, jfloat x, jfloat y, jint touchId)
{
}

JNIEXPORT jint JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_getCurrentAudioRequest(JNIEnv *env, jobject self, jlong instance, jobject request)
{
    return 0;
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_clearAudioRequest(JNIEnv *env, jobject self, jlong instance)
{
}

JNIEXPORT jlong JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_createLayer(JNIEnv *env, jobject self, jint width, jint height)
{
    Layer *layer = (Layer *)calloc(1, sizeof(Layer));
    if (layer == NULL)
        return 0;
    layer->width = width;
    layer->height = height;
    return handle_of(layer);
}

JNIEXPORT jlong JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_createContext(JNIEnv *env, jobject self)
{
    return handle_of(calloc(1, sizeof(Context)));
}

JNIEXPORT jlong JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_createWeapon(JNIEnv *env, jobject self, jint width, jint height, jfloat downSampleScale, jobject mediaManager, jint factoryType)
{
    Weapon *weapon = (Weapon *)calloc(1, sizeof(Weapon));
    if (weapon == NULL)
        return 0;
    weapon->width = width;
    weapon->height = height;
    weapon->downSampleScale = downSampleScale;
    weapon->factoryType = factoryType;
    return handle_of(weapon);
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_destroyInstances(JNIEnv *env, jobject self, jlong instance, jlong pixelLayer, jlong glContext)
{
    if (instance != 0)
        free((Weapon *)(intptr_t)instance);
    if (pixelLayer != 0)
        free((Layer *)(intptr_t)pixelLayer);
    if (glContext != 0)
        free((Context *)(intptr_t)glContext);
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doUpdateStickerPreset(JNIEnv *env, jobject self, jlong instance, jobject settings)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doUpdateGunPreset(JNIEnv *env, jobject self, jlong instance, jobject settings)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doUpdateGunProPreset(JNIEnv *env, jobject self, jlong instance, jobject settings, jobject mediaManager)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doUpdateElectricPreset(JNIEnv *env, jobject self, jlong instance, jobject settings)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doUpdateFirePreset(JNIEnv *env, jobject self, jlong instance, jobject settings)
{
}

JNIEXPORT void JNICALL Java_com_selsalia_santadude_SmashDudeWeapon_doUpdateLaserPreset(JNIEnv *env, jobject self, jlong instance, jobject settings, jobject mediaManager)
{
}
