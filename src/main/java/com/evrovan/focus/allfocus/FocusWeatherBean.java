/*
 * FocusBean for a weather city with a fixed type and classify. cityEntity must be set before
 * getCityGroupId, which returns the uppercased first character of getCityPY(); for example,
 * "beijing" gives 'B'.
 */
package com.evrovan.focus.allfocus;

import com.evrovan.weixintopic.read.entity.CityEntity;

public class FocusWeatherBean extends FocusBean {

    public CityEntity cityEntity;

    public FocusWeatherBean() {
        setType("搜索apptq");
        setClassify("110001");
    }

    public char getCityGroupId() {
        return cityEntity.getCityPY().toUpperCase().charAt(0);
    }

}
