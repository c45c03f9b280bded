/*
 * Lazy singleton whose only job is to hand out the shared FADataManager as the DataManager
 * implementation.
 */
package com.nordavex.farmacias.data.datamanager;

public class DataManagerFactory {

	private static DataManagerFactory instance = null;
	
	public static DataManagerFactory getInstance() {
		if (instance == null) {
			instance = new DataManagerFactory();
		}
		return instance;
	}
	
	private DataManagerFactory() {
		
	}
	
	public DataManager getDataManager() {
		return FADataManager.getInstance();
	}
}
