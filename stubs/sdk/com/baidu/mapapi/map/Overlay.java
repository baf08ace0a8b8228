// Stand-in for the Baidu map SDK: the supertype of what BaiduMap.addOverlay adds.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
