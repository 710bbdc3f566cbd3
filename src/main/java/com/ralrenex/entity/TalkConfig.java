/*
 * Holds talk configuration as two lists. group_tags holds TalkConfigTag entries, each naming a
 * category (cate) and listing its TAlkTags of id and name. hunch_cate is a flat list of
 * HunchCates, each pairing an id with a category string. The nested classes only store values
 * through getters and setters. toString prints the whole tree, because each list's toString calls
 * its elements' toString.
 */
package com.ralrenex.entity;

import java.util.List;

public class TalkConfig {
	
	List<TalkConfigTag> group_tags;
	List<HunchCates>hunch_cate;
	
	
	
	public List<HunchCates> getHunch_cate() {
		return hunch_cate;
	}

	public void setHunch_cate(List<HunchCates> hunch_cate) {
		this.hunch_cate = hunch_cate;
	}

	public List<TalkConfigTag> getGroup_tags() {
		return group_tags;
	}

	public void setGroup_tags(List<TalkConfigTag> group_tags) {
		this.group_tags = group_tags;
	}

	@Override
	public String toString() {
		return "TalkConfig [group_tags=" + group_tags + ", hunch_cate="
				+ hunch_cate + "]";
	}

	/**
	 * One id and category pair from the hunch_cate list; id stays 0 until set.
	 */
	public static class HunchCates{
		int id;
		String cate;
		
		
		
		public int getId() {
			return id;
		}



		public void setId(int id) {
			this.id = id;
		}



		public String getCate() {
			return cate;
		}



		public void setCate(String cate) {
			this.cate = cate;
		}



		@Override
		public String toString() {
			return "HunchCates [id=" + id + ", cate=" + cate + "]";
		}
		
	}
	
	public static class TalkConfigTag{
		
		String cate;
		List<TAlkTags>tags;
		
		
		public String getCate() {
			return cate;
		}
		public void setCate(String cate) {
			this.cate = cate;
		}
		public List<TAlkTags> getTags() {
			return tags;
		}
		public void setTags(List<TAlkTags> tags) {
			this.tags = tags;
		}
		@Override
		public String toString() {
			return "TalkConfigTag [cate=" + cate + ", tags=" + tags + "]";
		}
		
	}
	/**
	 * A single tag inside a TalkConfigTag category, identified by id and shown by name.
	 */
	public static class TAlkTags{
		
		int id;
		String name;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		@Override
		public String toString() {
			return "TAlkTags [id=" + id + ", name=" + name + "]";
		}
		
	}
}
