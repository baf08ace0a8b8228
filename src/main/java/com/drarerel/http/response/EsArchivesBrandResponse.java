/*
 * Reply type bundling car data: one EsSpcCar, a list of them, and lists of models, series and
 * brands. The brands come in a full list and a hot list. Each field stands on its own, starts
 * null, and is set and read only through its own getter and setter, so a reply may fill only some
 * fields. The setters store the given objects by reference.
 */
package com.drarerel.http.response;

import com.ecar.persistence.entity.EsCommCarBrand;
import com.ecar.persistence.entity.EsCommCarModel;
import com.ecar.persistence.entity.EsCommCarSeries;
import com.ecar.persistence.entity.EsSpcCar;
import com.drarerel.http.api.HttpApiResponse;

import java.util.List;

public class EsArchivesBrandResponse extends HttpApiResponse {
	private static final long serialVersionUID = 307298717580348308L;

	private EsSpcCar esSpcCar;
    
    private List<EsSpcCar> esSpcCarList;

    private List<EsCommCarModel> carModelList;

    private List<EsCommCarSeries> carSeriesList;

    /**
     * allCarBrandList and hotBrandList hold the same EsCommCarBrand type, and the class does not
     * tie them together, so one brand may appear in both lists.
     */
    private List<EsCommCarBrand> allCarBrandList;

    private List<EsCommCarBrand> hotBrandList;

	public EsSpcCar getEsSpcCar() {
		return esSpcCar;
	}

	public void setEsSpcCar(EsSpcCar esSpcCar) {
		this.esSpcCar = esSpcCar;
	}

	public List<EsSpcCar> getEsSpcCarList() {
		return esSpcCarList;
	}

	public void setEsSpcCarList(List<EsSpcCar> esSpcCarList) {
		this.esSpcCarList = esSpcCarList;
	}

	public List<EsCommCarModel> getCarModelList() {
		return carModelList;
	}

	public void setCarModelList(List<EsCommCarModel> carModelList) {
		this.carModelList = carModelList;
	}

	public List<EsCommCarSeries> getCarSeriesList() {
		return carSeriesList;
	}

	public void setCarSeriesList(List<EsCommCarSeries> carSeriesList) {
		this.carSeriesList = carSeriesList;
	}

	public List<EsCommCarBrand> getAllCarBrandList() {
		return allCarBrandList;
	}

	public void setAllCarBrandList(List<EsCommCarBrand> allCarBrandList) {
		this.allCarBrandList = allCarBrandList;
	}

	public List<EsCommCarBrand> getHotBrandList() {
		return hotBrandList;
	}

	public void setHotBrandList(List<EsCommCarBrand> hotBrandList) {
		this.hotBrandList = hotBrandList;
	}
    
    
}
