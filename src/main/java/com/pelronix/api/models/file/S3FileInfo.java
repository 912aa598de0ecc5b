package com.pelronix.api.models.file;

import java.io.Serializable;

/**
 * One file of a FileListing.
 */
public class S3FileInfo implements Serializable {

	private static final long serialVersionUID = -2960745405521868235L;
}
