/*
 * Wraps a list of S3FileInfo entries. The setter stores the given list itself, and the getter
 * returns that same list.
 */
package com.pelronix.api.models.file;

import java.io.Serializable;
import java.util.List;

public class FileListing implements Serializable {

	private static final long serialVersionUID = -7802473390095859391L;
	
	private List<S3FileInfo> fileList;
	
	public void setFileList(List<S3FileInfo> fileList) {
		this.fileList = fileList;
	}

	public List<S3FileInfo> getFileList() {
		return fileList;
	}	
}
