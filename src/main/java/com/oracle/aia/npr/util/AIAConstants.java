/*
 * Holds the adapter's shared constants: numeric data type codes, error codes paired with their
 * message text, and the Agile API warning ids that WSUtil.disableAllWarnings turns off on a
 * session. It also holds page and table names, message element names and XML namespace URIs. As
 * interface fields they are implicitly public, static and final, so other classes read them
 * directly. WSUtil does this for the workflow error and the unknown-error message.
 */
package com.oracle.aia.npr.util;

/*******************************************************************
 * Purpose: Constants used in the Agile Adapter
 ********************************************************************/
public interface AIAConstants 
{
	/**
	 * Integer codes for attribute data types; only DATA_TYPE_IMAGE falls outside the 0 to 7 run,
	 * at -1.
	 */
	public int DATA_TYPE_UNKNOWN = 0;
	public int DATA_TYPE_STRING = 1;
	public int DATA_TYPE_INTEGER = 2;
	public int DATA_TYPE_DOUBLE = 3;
	public int DATA_TYPE_DATE = 4;
	public int DATA_TYPE_MAP = 5;
	public int DATA_TYPE_LIST = 6;
	public int DATA_TYPE_REFERENCE = 7;
	public int DATA_TYPE_IMAGE = -1;
	public int ID_FLEX = 716;
	public int ID_DATATYPE = 14;

	/**
	 * UNKNOWN_ERROR pairs with UNKNOWN_ERROR_MESSAGE, which WSUtil.getExceptionMessage also
	 * returns when an exception carries no root causes.
	 */
	public int SERVER_EXCEPTION = 60000;
	public int UNKNOWN_ERROR = 60001;
	public String UNKNOWN_ERROR_MESSAGE = "Internal Agile_9224 Error";
	public String STATUS_SUCCESS = "Operation successful";
	public String STATUS_FAILURE = "Operation failed";
	/**
	 * Each Integer code below is paired with the message constant beside it; messages ending in a
	 * colon and space are meant to have an object number or id appended.
	 */
	public Integer APDM_OBJECTNOTFOUND = new Integer(393);
	public String APDM_OBJECTNOTFOUNDMSG =
	  "Unknown Number. Object does not exist: ";
	public String APDM_INVALIDNEXTSTATUSIDMSG = "Invalid Next Status ID: ";
	public Integer APDM_INVALIDNEXTSTATUSID = new Integer(297);
	/**
	 * Used as both code and message text in the APIException that WSUtil.getStatusByStatusName
	 * throws when a routable object has no workflow.
	 */
	public Integer APDM_WORKFLOWNOTASSIGN = new Integer(170);
	public String APDM_WORKFLOWNOTASSIGNMSG = "Workflow is not assigned yet";
	public Integer AIA_COMPLETEDCHANGE = new Integer(5000);
	public String AIA_COMPLETEDCHANGEMSG =
	  "Completed changes are not allowed to modify: ";
	// Agile API warning ids that are disabled on a session
	public int[] ALL_WARNINGS =
	{
	  375, 167, 123, 124, 506, 505,  173, 431, 121, 122,
	  490, 447, 444, 333, 332, 331, 436,  424, 179, 388, 389,
	  107, 108, 383, 382, 456,  459,  458, 442, 457, 472,
	  72 , 316, 474, 478, 434, 426,  344, 176, 177, 180, 181,  178,
	  448, 449, 507, 563, 501, 184,  491, 492, 443, 519,
	  517, 642, 529, 605, 537, 538,  553, 614, 615, 555, 556,  557, 558,
	  559, 562, 545, 568, 570, 572, 573,  574, 575, 576, 588, 589,
	  594, 592, 593, 611, 618, 623,  639, 428, 684, 657, 651, 652, 663,
	  788,
	  40003,
	  40004,
	  711,
	  712,
	  722,
	  717,
	  727,
	  731,

	  70001,
	  70002,
	  70003,
	  70004,
	  70005,
	  740,
	  735,
	  70006,
	  746,

	  264,
	  183,
	  182,
	  562,
	  816,
	  818,
	  820,
	  822,
	  70009,
	  835,
	  90052,
	  90068,
	  90076,
	  837,
	  90088,
	  840,
	  841,
	  933,
	  963,
	  80031,
	  871,
	  902,
	  906,
	  705,
	  909,
	  925,
	  80033,
	  80034,
	  70011,
	  70010,
	90209, 
	90216,
   20180, 
   20116,
   90161,
   90162,
   1001,
   90222, 
   110062,
   80038,
	110064,
	110066
	};  

	public String COVERPAGE = "CoverPage";
	public String TITLEBLOCK = "TitleBlock";
	public String PAGETWO = "PageTwo";
	public String PAGETHREE = "PageThree";


	public String SITES = "Sites";

	/**
	 * Element names for the item request messages; the three namespace URIs below can be passed
	 * with them to WSUtil.createMessageElement.
	 */
	public String CREATEITEMABMNAME = "AgileCreateItemABM";
	public String SYNCITEMLISTABMNAME = "AgileSyncItemListABM";
	public String SYNCITEMREQUEST = "SyncItemRequest";
	public String CREATEITEM = "CreateItem";
	public String FLEXATTRIBUTES = "FlexAttributes";
	public String FLEXATTRIBUTE = "FlexAttribute";
	public String ID = "Id";


	public String COMMON_NS = "http://xmlns.oracle.com/Agile/Common/V1";
	public String ITEM_ABO_NS = "http://xmlns.oracle.com/Agile/ABO/Item/V1";
	public String ITEM_ABM_NS = "http://xmlns.oracle.com/Agile/ABM/Item/V1";


}
