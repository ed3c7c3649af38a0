/*
 * Lists the kinds of resource library, each tied to a numeric id; getDesc switches on that id to
 * return a display label, such as DATASOURCE for db.
 */
package com.jalvilia.rapiddeploy.domain.deploy.lib;

public enum LibraryType
{
    db(1),
    url(2),
    jms_qcf(3),
    jms_tcf(4),
    config(5);
	
    private Integer id;
	
    private LibraryType(Integer id)
    {
        this.id = id;
    }
	
    public String getDesc()
    {
    	switch(id){
    		case 1:
    			return "DATASOURCE";
    		case 2: 
    			return "URL";
    		case 3: 
    			return "QUEUE";
    		case 4: 
    			return "TOPIC";
    		case 5:
    			return "CONFIG";
    		default:
    			return "NONE";
    	}
    }
}
