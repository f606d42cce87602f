/** Stand-in for the spider remote-document reader's document (not served; plain): the callback's type only. */
package com.tortenex.spider;

public class SpiderDoc {
}
