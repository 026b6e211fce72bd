/*
 * Three modes a data request can run in: first load, reload, and loading more.
 */
package com.almefen.utils;

public enum GetDataType {
	FIRST_GET, REGET, LOAD_MORE
}
