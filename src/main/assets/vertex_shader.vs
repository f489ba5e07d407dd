attribute vec3 attr_pos;
attribute vec2 attr_uv;
attribute vec4 attr_color;
uniform vec2 uni_halfResolutionSize;
varying vec2 vary_uv;
varying vec4 vary_color;
void main(){
gl_Position = vec4(attr_pos.x / uni_halfResolutionSize.x - 1.0, 1.0 - attr_pos.y / uni_halfResolutionSize.y, 0.0, 1.0);
vary_uv = attr_uv;
vary_color = attr_color;
}
