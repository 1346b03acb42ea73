/*
 * Contract for services that expose an integrated DAO and accept one by injection.
 */
package com.landania.edw.bs;

import com.landania.edw.dao.IIntegratedDAO;

public interface IBizService {

	IIntegratedDAO getIntegratedDAO();
	void setIntegratedDAO(IIntegratedDAO dao);
}
