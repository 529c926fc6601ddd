#version 150

// A low-saturation, slightly green camera feed.
uniform sampler2D DiffuseSampler;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(DiffuseSampler, texCoord).rgb;
    float luma = dot(color, vec3(0.299, 0.587, 0.114));
    fragColor = vec4(mix(vec3(luma), color, 0.4) * vec3(0.9, 1.05, 0.9), 1.0);
}
