/*
 * Page of Article items plus its position: the current page number and the total page count,
 * stored exactly as passed.
 */
package com.nordavex.farmacias.data.data;

import java.util.List;

public class NewsPage {

	private int page;
	
	private int pageTotal;
	
	/**
	 * Keeps the caller's list reference; nothing checks page against pageTotal.
	 */
	private List<? extends Article> list;
	
	public NewsPage(int page, int pageTotal, List<? extends Article> list) {
		this.page = page;
		this.pageTotal = pageTotal;
		this.list = list;
	}
	
	public int getPage() { return page; }
	
	public int getPageTotal() { return pageTotal; }
	
	public List<? extends Article> getList() { return list; }
	
}
