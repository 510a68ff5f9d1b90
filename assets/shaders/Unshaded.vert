// Unlit textured geometry (ground, thatch, overlays, footprint and range quads):
// position and texture coordinates, transformed by u_projView.
attribute vec4 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projView;
varying vec2 v_texCoord0;

void main() {
    v_texCoord0 = a_texCoord0;
    gl_Position = u_projView * a_position;
}
