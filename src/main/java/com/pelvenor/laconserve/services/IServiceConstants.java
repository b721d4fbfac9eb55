package com.pelvenor.laconserve.services;

public interface IServiceConstants {

	// TYPE PLAT
	int TYPE_RECIPE_ENUM_NONE = 0;
	int TYPE_RECIPE_ENUM_TAPAS = 1;
	int TYPE_RECIPE_ENUM_DISH = 2;
	int TYPE_RECIPE_ENUM_SWEET = 3;

	// PRP TIME
	int TIME_RECIPE_ENUM_NONE = 0; // ALL
	int TIME_RECIPE_ENUM_INF_10 = 1; // TIME<=10'
	int TIME_RECIPE_ENUM_INF_30 = 2; // 10'<TIME<=30'
	int TIME_RECIPE_ENUM_SUP_30 = 3; // 30'<TIME<=60'
	int TIME_RECIPE_ENUM_SUP_60 = 4; // 60'<TIME

	// TRI
	int SORT_RECIPE_ENUM_NONE = 0; // DATE
	int SORT_RECIPE_ENUM_TIME_P = 1; // PRP
	int SORT_RECIPE_ENUM_TIME_C = 2; // COOK

}
