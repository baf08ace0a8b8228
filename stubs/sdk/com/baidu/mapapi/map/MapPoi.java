// Stand-in for the Baidu map SDK's point of interest (only passed to OnMapClickListener).
package com.baidu.mapapi.map;

public class MapPoi {
}
