/*
 * Reply type holding a list of EstCashapp records, in addition to whatever HttpApiResponse itself
 * defines.
 */
package com.drarerel.http.response;

import com.drarerel.http.api.HttpApiResponse;
import com.drarerel.http.model.EstCashapp;

import java.util.ArrayList;

public class CashListRespones  extends HttpApiResponse{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setEstCashappList is called, since no empty list is created by default; the
	 * setter keeps the caller's list object itself.
	 */
	private ArrayList<EstCashapp> estCashappList;
	
	public ArrayList<EstCashapp> getEstCashappList() {
		return estCashappList;
	}

	public void setEstCashappList(ArrayList<EstCashapp> estCashappList) {
		this.estCashappList = estCashappList;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
