precision mediump float;
uniform sampler2D uni_tex;
varying vec2 vary_uv;
varying vec4 vary_color;
void main(){
gl_FragColor = texture2D(uni_tex, vary_uv) * vary_color;
}
