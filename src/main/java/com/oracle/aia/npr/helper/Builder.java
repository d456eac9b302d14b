package com.oracle.aia.npr.helper;

import com.agile.api.APIException;
import com.agile.api.IAgileList;
import com.agile.api.IAgileSession;
import com.agile.api.IAttribute;
import com.agile.api.IDataObject;
import com.agile.api.IMoney;
import com.agile.api.IProperty;
import com.agile.api.ITable;
import com.agile.api.IUnitOfMeasure;
import com.agile.api.PropertyConstants;
import com.oracle.aia.npr.NPRConstants;
import com.oracle.aia.npr.log.WSXLogger;
import com.oracle.aia.npr.util.AgileObjectUtil;
import com.oracle.aia.npr.util.WSUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.xml.bind.DatatypeConverter;
import javax.xml.namespace.QName;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

import org.w3c.dom.Element;

/**
 * This class is the base class for XML construction
 * classes
 *
 */
public abstract class Builder extends WebserviceBase {

    /**
     * initialize logger
     */
    static{
        log = WSXLogger.initialize();
    }

    /**
     * Default constructor
     */
    public Builder(){}

    /**
     * overloaded constructor for agile session
     * @param session
     */
    public Builder(IAgileSession session){
        this.session = session;
    }

	/**
	 * getTable gets the manageable entity for this object;
	 * subclasses override it
	 *
	 * @param item
	 * @param session
	 * @return Table for this affectedObject
	 * @throws APIException
	 */
	protected ITable getTable(IDataObject item, IAgileSession session) throws APIException{
        return null;
    }


    /**
     * getNSType gets the part or document specific namespace; subclasses override it
     * @return String
     */
    protected String getNSType(){
        return null;
    }

	/**
	 * Constructs the XML document for an object
	 * @param name
	 * @param item
	 * @param session
	 * @return SOAPElement
	 * @throws Exception
	 */
	
	public SOAPElement constructPage(String name, IDataObject item, IAgileSession session) throws Exception{
        // Attributes with a flexibility property go as FlexAttribute entries into a FlexAttributes
        // wrapper in the subclass namespace. All other attributes become direct children of the
        // root, named through attribute-ids.properties. The root itself always uses the fixed item
        // namespace below.
        log.info("In Builder... Start reading object properties...");
        String namespace = getNSType();
        String rootNS = "http://xmlns.oracle.com/Agile/ABM/Item/V1";
        ITable tab = getTable(item, session);
        IAttribute[] attrs = tab.getAttributes();

        SOAPElement root = WSUtil.getSoapFactory().createElement(name, null, rootNS);
		
        SOAPElement flexAttributes = WSUtil.getSoapFactory().createElement("FlexAttributes", null, namespace);
        for(int j=0; j<attrs.length; j++){
            IAttribute attr = attrs[j];
            // attribute Id
            int attributeID = (Integer)attr.getId();
            // A non-null PROP_FLEXIBILITY is the only test that marks an attribute as a flex
            // attribute.
            IProperty flexibility = attr.getProperty(PropertyConstants.PROP_FLEXIBILITY);

            if (flexibility != null) { // flex attribute
                // flexAttribute
                SOAPElement flexAttribute = WSUtil.getSoapFactory().createElement("FlexAttribute", null, namespace);
                //Set Id of flex attribute
                flexAttribute.addAttribute(WSUtil.getSoapFactory().createName("Id"), String.valueOf(attributeID));

                // name
                SOAPElement flexName = WSUtil.getSoapFactory().createElement(new QName(namespace, "name"));
                flexName.setValue(attr.getName());

                // flex value
                SOAPElement flexValue = getValue("value", namespace,attr, tab);
                // A flex attribute with no value is dropped completely, so its name is not written
                // either.
                if (flexName != null && flexValue != null) { // put them under flexAttribute
                    flexAttribute.addChildElement(flexName);
                    flexAttribute.addChildElement(flexValue);

                    flexAttributes.addChildElement(flexAttribute);
                }
            }
            else {
                // If no property key exists for this id, propName is null and checkAttributeType
                // returns null, so the attribute is skipped after the error is logged.
                String propName = getPropertyValue(attributeID);
                SOAPElement cell = getValue(propName, namespace, attr, tab);
                if (cell != null)
                    root.addChildElement(cell);
            }
        }

        // flex attributes
        if (flexAttributes.getChildNodes().getLength() > 0) {
            // The wrapper is appended after the loop, so it follows every regular cell, and it is
            // added only if at least one flex attribute produced a value.
            root.addChildElement(flexAttributes);
        }

        log.info("In Builder... End reading object properties.");

	    return root;
	}


	/**
	 * checkAttributeType Checks the attribute type and returns the SOAP Element
	 *
	 * @param propName
	 * @param namespace
	 * @param obj
	 * @param attr
	 * @return SOAPElement
	 * @throws APIException
	 * @throws SOAPException
	 */
    protected SOAPElement checkAttributeType(String propName, String namespace,
                                             Object obj, IAttribute attr) throws APIException, SOAPException {
        // A null return means "write nothing"; every caller checks for it before adding a child.
        if (propName == null || obj == null )
            return null;
        SOAPElement cell = WSUtil.getSoapFactory().createElement(propName, null, namespace);
        Element objvalue = null;

        if (obj instanceof Calendar) {
            Calendar cal = (Calendar)(obj);
            objvalue = WSUtil.marshal(cell, cal);
        }
        else if(obj instanceof Date) {
            // Dates are moved into a GMT calendar before printing, so the dateTime text has the
            // same offset whatever the server time zone is.
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            date.setTime((Date) obj);
            objvalue = WSUtil.marshal(cell, DatatypeConverter.printDateTime(date));
        }
        else if(obj instanceof IUnitOfMeasure){
            IUnitOfMeasure unit = (IUnitOfMeasure)obj;
            // The numeric quantity becomes the element text and the unit name goes into the UOM
            // attribute.
            objvalue = WSUtil.marshal(cell, new Double(unit.getValue()));
            objvalue.setAttribute("UOM", unit.getUnit().getName());
        }
        else if(obj instanceof IAgileList) {
            IAgileList lst = (IAgileList)obj;
            IAgileList selections[] = lst.getSelection();
            int length = selections.length;
            // One selection on a list that is not a multilist gives plain text. A multilist always
            // gets Value children, even with a single selection. No selection gives no element.
            if (length == 1 && attr.getUIControlType() != NPRConstants.TYPE_MULTILIST) {
                IAgileList lstItem = selections[0];
                // A selection whose value is null is written as empty text rather than omitted.
                String value = (lstItem.getValue()==null ? "" : lstItem.getValue().toString());
                objvalue = WSUtil.marshal(cell, value);
                if (((Integer)lst.getAdminList().getId()).intValue() == 361)
                    objvalue.setAttribute("LoginId", lstItem.getId().toString());
            } else if (length>0) {
                // multiple selections become Value children of the cell
                objvalue = cell;
                for (int k=0; k<length; k++) {
                    SOAPElement innerCell = WSUtil.getSoapFactory().createElement("Value") ;
                    IAgileList lstItem = selections[k];
                    String value = (lstItem.getValue()==null ? "" : lstItem.getValue().toString());
                    // importNode is needed because the marshalled element may belong to another
                    // document, and DOM appendChild rejects nodes owned by a different document.
                    objvalue.appendChild(objvalue.getOwnerDocument().importNode(WSUtil.marshal(innerCell, value), true));
                }
            } else
                return null;
        }
        else if(obj instanceof IMoney){
            IMoney money = (IMoney)obj;
            objvalue = WSUtil.marshal(cell, new Double(money.getAmount().doubleValue()));
            // The amount is the element text and the currency goes into the Currency attribute.
            objvalue.setAttribute("Currency", money.getCurrency());
        }
        else if(obj instanceof java.lang.String){
            String text = (String)obj;
            // An empty string is treated like null and produces no element.
            if(text.length() > 0)
            {
                objvalue = WSUtil.marshal(cell, text);
            }
            else
                return null;
        }
        else{
            // Any other value type is written as its toString text.
            objvalue = WSUtil.marshal(cell, obj.toString());
        }
        return ((objvalue != null) ? WSUtil.getSoapFactory().createElement(objvalue) : null);
    }


	/**
	 * getValue method reads the value of an object for its attribute and returns the SOAP
	 * Element containing the attribute and its value
	 *
	 * @param propName
	 * @param namespace
	 * @param attr
	 * @param tab
	 * @return SOAPELEMENT
	 * @throws APIException
	 * @throws SOAPException
	 */
    protected SOAPElement getValue(String propName, String namespace, IAttribute attr, ITable tab) throws APIException, SOAPException {

        // The value is looked up in the table by the attribute's full name.
        Object valueObj = AgileObjectUtil.getFieldValue(tab, attr.getFullName());
        return checkAttributeType(propName, namespace, valueObj, attr);
    }


	/**
	 * getObject
	 * @param session
	 * @param itemIdentifier
	 * @return
	 * @throws Exception
	 */
	public SOAPElement getObject(IAgileSession session, Object itemIdentifier) 
			throws Exception {
		return null;
	}
}
