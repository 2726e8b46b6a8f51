/*
 * Stand-in for libgdx 0.9.9's desktop natives (libgdx.so and libgdx-freetype.so) on machines that
 * Maven Central serves none for (Arm: gdx-platform 0.9.9 holds x86 builds only). It implements the
 * native methods the game calls under the tests: pixmaps (images decoded by Debian's stb_image,
 * cleared and drawn into one another), direct buffers, and glyphs rendered by Debian's FreeType.
 * Built by the `gdx-natives-built` profile of stubs/pom.xml; elsewhere the served natives are used.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <stb/stb_image.h>
#include <ft2build.h>
#include FT_FREETYPE_H

#define GDX(cls, name) JNICALL Java_com_badlogic_gdx_##cls##_##name
#define FT(cls, name) JNICALL Java_com_badlogic_gdx_graphics_g2d_freetype_FreeType##cls##_##name

/* ---- Gdx2DPixmap: formats 1 alpha, 2 luminance-alpha, 3 RGB888, 4 RGBA8888, 5 RGB565, 6 RGBA4444;
 * colours are RGBA8888 ints. */

typedef struct {
	int width, height, format;
	unsigned char *pixels;
} pixmap;

static int blend = 1;
static const char *failure = "";

static int bytes_per_pixel(int format) {
	return format == 1 ? 1 : format == 2 || format == 5 || format == 6 ? 2 : format == 3 ? 3 : 4;
}

static jobject new_pixmap(JNIEnv *env, jlongArray data, int width, int height, int format, unsigned char *pixels) {
	pixmap *p = malloc(sizeof(pixmap));
	p->width = width;
	p->height = height;
	p->format = format;
	p->pixels = pixels ? pixels : calloc((size_t) width * height, bytes_per_pixel(format));
	jlong out[4] = { (jlong) (intptr_t) p, width, height, format };
	(*env)->SetLongArrayRegion(env, data, 0, 4, out);
	return (*env)->NewDirectByteBuffer(env, p->pixels, (jlong) width * height * bytes_per_pixel(format));
}

static unsigned int get_pixel(pixmap *p, int x, int y) {
	unsigned char *c = p->pixels + ((size_t) y * p->width + x) * bytes_per_pixel(p->format);
	unsigned int v;
	switch (p->format) {
	case 1: return 0xffffff00u | c[0];
	case 2: return (unsigned int) c[0] << 24 | c[0] << 16 | c[0] << 8 | c[1];
	case 3: return (unsigned int) c[0] << 24 | c[1] << 16 | c[2] << 8 | 0xff;
	case 4: return (unsigned int) c[0] << 24 | c[1] << 16 | c[2] << 8 | c[3];
	case 5:
		v = c[0] | c[1] << 8;
		return ((v >> 11) & 0x1f) * 255 / 31 << 24 | ((v >> 5) & 0x3f) * 255 / 63 << 16 | (v & 0x1f) * 255 / 31 << 8 | 0xff;
	default:
		v = c[0] | c[1] << 8;
		return ((v >> 12) & 0xf) * 17 << 24 | ((v >> 8) & 0xf) * 17 << 16 | ((v >> 4) & 0xf) * 17 << 8 | (v & 0xf) * 17;
	}
}

static void set_pixel(pixmap *p, int x, int y, unsigned int col) {
	unsigned char *c = p->pixels + ((size_t) y * p->width + x) * bytes_per_pixel(p->format);
	unsigned int r = col >> 24, g = (col >> 16) & 0xff, b = (col >> 8) & 0xff, a = col & 0xff, v;
	switch (p->format) {
	case 1: c[0] = a; break;
	case 2: c[0] = (r * 77 + g * 151 + b * 28) >> 8; c[1] = a; break;
	case 3: c[0] = r; c[1] = g; c[2] = b; break;
	case 4: c[0] = r; c[1] = g; c[2] = b; c[3] = a; break;
	case 5: v = (r >> 3) << 11 | (g >> 2) << 5 | b >> 3; c[0] = v; c[1] = v >> 8; break;
	default: v = (r >> 4) << 12 | (g >> 4) << 8 | (b >> 4) << 4 | a >> 4; c[0] = v; c[1] = v >> 8; break;
	}
}

/* Source over destination, as gdx2d blends when blending is on. */
static unsigned int blend_over(unsigned int src, unsigned int dst) {
	unsigned int sa = src & 0xff, da = dst & 0xff, out = 0;
	unsigned int a = sa + da * (255 - sa) / 255;
	if (a == 0) return 0;
	for (int shift = 24; shift >= 8; shift -= 8) {
		unsigned int s = (src >> shift) & 0xff, d = (dst >> shift) & 0xff;
		out |= ((s * sa + d * da * (255 - sa) / 255) / a) << shift;
	}
	return out | a;
}

JNIEXPORT jobject GDX(graphics_g2d_Gdx2DPixmap, load)(JNIEnv *env, jclass c, jlongArray data, jbyteArray buffer, jint offset, jint len, jint req) {
	static const int comps[] = { 0, 1, 2, 3, 4, 3, 4 };
	int width, height, n;
	jbyte *bytes = (*env)->GetPrimitiveArrayCritical(env, buffer, 0);
	unsigned char *pixels = stbi_load_from_memory((unsigned char *) bytes + offset, len, &width, &height, &n,
			req >= 1 && req <= 4 ? comps[req] : 0);
	(*env)->ReleasePrimitiveArrayCritical(env, buffer, bytes, 0);
	if (!pixels) {
		failure = stbi_failure_reason();
		return 0;
	}
	return new_pixmap(env, data, width, height, req >= 1 && req <= 4 ? req : n, pixels);
}

JNIEXPORT jobject GDX(graphics_g2d_Gdx2DPixmap, newPixmap)(JNIEnv *env, jclass c, jlongArray data, jint width, jint height, jint format) {
	return new_pixmap(env, data, width, height, format, 0);
}

JNIEXPORT void GDX(graphics_g2d_Gdx2DPixmap, free)(JNIEnv *env, jclass c, jlong ptr) {
	pixmap *p = (pixmap *) (intptr_t) ptr;
	free(p->pixels);
	free(p);
}

JNIEXPORT void GDX(graphics_g2d_Gdx2DPixmap, clear)(JNIEnv *env, jclass c, jlong ptr, jint color) {
	pixmap *p = (pixmap *) (intptr_t) ptr;
	for (int y = 0; y < p->height; y++)
		for (int x = 0; x < p->width; x++) set_pixel(p, x, y, color);
}

/* Nearest-pixel scaling; gdx2d's linear scaling is not needed for pictures nobody looks at. */
JNIEXPORT void GDX(graphics_g2d_Gdx2DPixmap, drawPixmap)(JNIEnv *env, jclass c, jlong srcPtr, jlong dstPtr, jint srcX, jint srcY,
		jint srcWidth, jint srcHeight, jint dstX, jint dstY, jint dstWidth, jint dstHeight) {
	pixmap *src = (pixmap *) (intptr_t) srcPtr, *dst = (pixmap *) (intptr_t) dstPtr;
	for (int y = 0; y < dstHeight; y++) {
		int sy = srcY + y * srcHeight / dstHeight, dy = dstY + y;
		if (sy < 0 || sy >= src->height || dy < 0 || dy >= dst->height) continue;
		for (int x = 0; x < dstWidth; x++) {
			int sx = srcX + x * srcWidth / dstWidth, dx = dstX + x;
			if (sx < 0 || sx >= src->width || dx < 0 || dx >= dst->width) continue;
			unsigned int col = get_pixel(src, sx, sy);
			set_pixel(dst, dx, dy, blend ? blend_over(col, get_pixel(dst, dx, dy)) : col);
		}
	}
}

JNIEXPORT void GDX(graphics_g2d_Gdx2DPixmap, setBlend)(JNIEnv *env, jclass c, jint b) {
	blend = b;
}

JNIEXPORT void GDX(graphics_g2d_Gdx2DPixmap, setScale)(JNIEnv *env, jclass c, jint s) {
}

JNIEXPORT jstring GDX(graphics_g2d_Gdx2DPixmap, getFailureReason)(JNIEnv *env, jclass c) {
	return (*env)->NewStringUTF(env, failure);
}

/* ---- BufferUtils */

JNIEXPORT jobject GDX(utils_BufferUtils, newDisposableByteBuffer)(JNIEnv *env, jclass c, jint numBytes) {
	return (*env)->NewDirectByteBuffer(env, calloc(numBytes, 1), numBytes);
}

/* copy(float[], Buffer, numFloats, offset): numFloats floats from src[offset] to the buffer's start. */
JNIEXPORT void GDX(utils_BufferUtils, copyJni___3FLjava_nio_Buffer_2II)(JNIEnv *env, jclass c, jfloatArray src, jobject dst, jint numFloats, jint offset) {
	float *s = (*env)->GetPrimitiveArrayCritical(env, src, 0);
	memcpy((*env)->GetDirectBufferAddress(env, dst), s + offset, (size_t) numFloats << 2);
	(*env)->ReleasePrimitiveArrayCritical(env, src, s, JNI_ABORT);
}

/* copy(byte[], srcOffset, Buffer, numBytes): offsets and count in bytes. */
JNIEXPORT void GDX(utils_BufferUtils, copyJni___3BILjava_nio_Buffer_2II)(JNIEnv *env, jclass c, jbyteArray src, jint srcOffset, jobject dst, jint dstOffset, jint numBytes) {
	jbyte *s = (*env)->GetPrimitiveArrayCritical(env, src, 0);
	memcpy((char *) (*env)->GetDirectBufferAddress(env, dst) + dstOffset, s + srcOffset, numBytes);
	(*env)->ReleasePrimitiveArrayCritical(env, src, s, JNI_ABORT);
}

/* copy(Buffer, Buffer, numElements) between direct buffers: offsets and count in bytes. */
JNIEXPORT void GDX(utils_BufferUtils, copyJni__Ljava_nio_Buffer_2ILjava_nio_Buffer_2II)(JNIEnv *env, jclass c, jobject src, jint srcOffset, jobject dst, jint dstOffset, jint numBytes) {
	memcpy((char *) (*env)->GetDirectBufferAddress(env, dst) + dstOffset, (char *) (*env)->GetDirectBufferAddress(env, src) + srcOffset, numBytes);
}

/* ---- FreeType: pointers travel as longs. */

#define PTR(type, v) ((type) (intptr_t) (v))

JNIEXPORT jlong FT(, initFreeTypeJni)(JNIEnv *env, jclass c) {
	FT_Library library;
	return FT_Init_FreeType(&library) ? 0 : (jlong) (intptr_t) library;
}

JNIEXPORT jlong FT(, newMemoryFace)(JNIEnv *env, jclass c, jlong library, jobject data, jint dataSize, jint faceIndex) {
	FT_Face face;
	return FT_New_Memory_Face(PTR(FT_Library, library), (*env)->GetDirectBufferAddress(env, data), dataSize, faceIndex, &face)
			? 0 : (jlong) (intptr_t) face;
}

JNIEXPORT jboolean FT(, setPixelSizes)(JNIEnv *env, jclass c, jlong face, jint width, jint height) {
	return !FT_Set_Pixel_Sizes(PTR(FT_Face, face), width, height);
}

JNIEXPORT jboolean FT(, loadChar)(JNIEnv *env, jclass c, jlong face, jint charCode, jint loadFlags) {
	return !FT_Load_Char(PTR(FT_Face, face), charCode, loadFlags);
}

JNIEXPORT jboolean FT(, renderGlyph)(JNIEnv *env, jclass c, jlong slot, jint renderMode) {
	return !FT_Render_Glyph(PTR(FT_GlyphSlot, slot), renderMode);
}

JNIEXPORT jint FT(, getKerning)(JNIEnv *env, jclass c, jlong face, jint left, jint right, jint kernMode) {
	FT_Vector kerning;
	return FT_Get_Kerning(PTR(FT_Face, face), left, right, kernMode, &kerning) ? 0 : kerning.x;
}

JNIEXPORT jint FT(, getCharIndex)(JNIEnv *env, jclass c, jlong face, jint charCode) {
	return FT_Get_Char_Index(PTR(FT_Face, face), charCode);
}

JNIEXPORT jint FT(_00024Face, getFaceFlags)(JNIEnv *env, jclass c, jlong face) {
	return PTR(FT_Face, face)->face_flags;
}

JNIEXPORT jlong FT(_00024Face, getGlyph)(JNIEnv *env, jclass c, jlong face) {
	return (jlong) (intptr_t) PTR(FT_Face, face)->glyph;
}

JNIEXPORT jlong FT(_00024Face, getSize)(JNIEnv *env, jclass c, jlong face) {
	return (jlong) (intptr_t) PTR(FT_Face, face)->size;
}

JNIEXPORT jlong FT(_00024Size, getMetrics)(JNIEnv *env, jclass c, jlong size) {
	return (jlong) (intptr_t) &PTR(FT_Size, size)->metrics;
}

JNIEXPORT jint FT(_00024SizeMetrics, getAscender)(JNIEnv *env, jclass c, jlong m) {
	return PTR(FT_Size_Metrics *, m)->ascender;
}

JNIEXPORT jint FT(_00024SizeMetrics, getDescender)(JNIEnv *env, jclass c, jlong m) {
	return PTR(FT_Size_Metrics *, m)->descender;
}

JNIEXPORT jint FT(_00024SizeMetrics, getHeight)(JNIEnv *env, jclass c, jlong m) {
	return PTR(FT_Size_Metrics *, m)->height;
}

JNIEXPORT jlong FT(_00024GlyphSlot, getMetrics)(JNIEnv *env, jclass c, jlong slot) {
	return (jlong) (intptr_t) &PTR(FT_GlyphSlot, slot)->metrics;
}

JNIEXPORT jlong FT(_00024GlyphSlot, getBitmap)(JNIEnv *env, jclass c, jlong slot) {
	return (jlong) (intptr_t) &PTR(FT_GlyphSlot, slot)->bitmap;
}

JNIEXPORT jint FT(_00024GlyphSlot, getBitmapLeft)(JNIEnv *env, jclass c, jlong slot) {
	return PTR(FT_GlyphSlot, slot)->bitmap_left;
}

JNIEXPORT jint FT(_00024GlyphSlot, getBitmapTop)(JNIEnv *env, jclass c, jlong slot) {
	return PTR(FT_GlyphSlot, slot)->bitmap_top;
}

JNIEXPORT jint FT(_00024GlyphMetrics, getHeight)(JNIEnv *env, jclass c, jlong m) {
	return PTR(FT_Glyph_Metrics *, m)->height;
}

JNIEXPORT jint FT(_00024GlyphMetrics, getHoriAdvance)(JNIEnv *env, jclass c, jlong m) {
	return PTR(FT_Glyph_Metrics *, m)->horiAdvance;
}

JNIEXPORT jint FT(_00024Bitmap, getRows)(JNIEnv *env, jclass c, jlong bitmap) {
	return PTR(FT_Bitmap *, bitmap)->rows;
}

JNIEXPORT jint FT(_00024Bitmap, getWidth)(JNIEnv *env, jclass c, jlong bitmap) {
	return PTR(FT_Bitmap *, bitmap)->width;
}

JNIEXPORT jobject FT(_00024Bitmap, getBuffer)(JNIEnv *env, jclass c, jlong bitmap) {
	FT_Bitmap *b = PTR(FT_Bitmap *, bitmap);
	return (*env)->NewDirectByteBuffer(env, b->buffer, (jlong) b->rows * abs(b->pitch));
}
