/*
 * Holds the outcome of a wall-space search: the result code and error text are kept by the
 * ReceivedResult base, and the matching spaces sit in a list. The error constructor keeps the
 * empty list created at declaration, while the success constructor replaces it with whatever list
 * the caller passes.
 */
package com.galnovex.sns.im.wallspace.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索空间列表返回结果
 */
public class WSSearchListResult extends ReceivedResult{
	
	/**
	 * 空间列表
	 */
	private List<WallSpaceEntity> wsList = new ArrayList<WallSpaceEntity>();

	/**
	 * 搜索时的错误
	 * @param result
	 * @param errorMsg
	 */
	public WSSearchListResult(int result,String errorMsg){
		super(result, errorMsg);
	}
	
	/**
	 * 搜索时的正常结果
	 * @param result
	 * @param wsList
	 * @param errorMsg
	 */
	public WSSearchListResult(int result, List<WallSpaceEntity> wsList,
			String errorMsg) {
		super(result, errorMsg);
		// Stores the caller's list itself, so a null argument leaves wsList null.
		this.wsList = wsList;
	}

	public List<WallSpaceEntity> getWsList() {
		return wsList;
	}

	public void setWsList(List<WallSpaceEntity> wsList) {
		this.wsList = wsList;
	}
     
	public void addSpaceEntity(WallSpaceEntity space) {
		// A null list, reachable through the second constructor or setWsList, makes this add do
		// nothing instead of throwing.
		if (null != wsList) {
			wsList.add(space);
		}
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		
		// Writes each space's text on its own line, then appends the base class's text.
		for(WallSpaceEntity space : wsList){
			sb.append(space.toString()+"\n");
		}
		
		sb.append(super.toString());
		
		return sb.toString();
	}
}
