package com.drarerel.dto;

import java.io.Serializable;

/**
 * 天气 (no member is read).
 */
public class EsWeatherDTO implements Serializable {

	private static final long serialVersionUID = 3696531433242309680L;
}
