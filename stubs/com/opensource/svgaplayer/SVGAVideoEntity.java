/** Stand-in for SVGAPlayer 2.x (not served): a parsed movie; the SVGA format is not decoded, so every movie is one second at 20 fps. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    final int fps = 20;
    final int frames = 20;

    SVGAVideoEntity() {
    }
}
