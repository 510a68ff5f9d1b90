// Sprite shader of MainGame's SpriteBatches. TextureRegionUtil.getPaddedDrawable marks a plain
// texture's region by shifting its U coordinates up by 1.01: such coordinates are shifted back.
// The atlas pages here are plain RGBA, so every texture is sampled the same way.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;

void main() {
    vec2 uv = v_texCoords;
    if (uv.x > 1.0) {
        uv.x -= 1.01;
    }
    gl_FragColor = v_color * texture2D(u_texture, uv);
}
