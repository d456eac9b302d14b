package com.oracle.aia.npr.item.builder;

import com.agile.api.APIException;
import com.agile.api.IAgileSession;
import com.agile.api.IAttribute;
import com.agile.api.IDataObject;
import com.agile.api.IProperty;
import com.agile.api.IRow;
import com.agile.api.ITable;
import com.agile.api.ItemConstants;
import com.agile.api.PropertyConstants;
import com.oracle.aia.npr.helper.ServiceLookUp;
import com.oracle.aia.npr.util.WSUtil;

import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPException;

/**
 * This class builds the sites information for the
 * 'SyncItem' request.
 */
public class SitesBuilder extends ItemBuilder
{

    /**
     * No-argument Constructor.
     */
    public SitesBuilder()
    {

    }

    /**
     * @param session
     */
    public SitesBuilder( IAgileSession session )
    {
        this.session = session;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.oracle.aia.npr.item.builder.ItemBuilder#getTable(com.agile.api.IDataObject
     * , com.agile.api.IAgileSession)
     */
    @Override
    protected ITable getTable( IDataObject item, IAgileSession session ) throws APIException
    {
        // Stored for getPropertyPrefix, which needs the item for its ServiceLookUp call.
        this.item = item;
        return item.getTable( ItemConstants.TABLE_SITES );
    }

    /*
     * (non-Javadoc)
     *
     * @see com.oracle.aia.npr.item.builder.ItemBuilder#getNSType()
     */
    @Override
    protected String getNSType()
    {
        return "http://xmlns.oracle.com/Agile/ABO/Item/V1";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.oracle.aia.npr.item.builder.ItemBuilder#getPropertyPrefix()
     */
    @Override
    public String getPropertyPrefix()
    {
        try
        {
            // The prefix comes from whatever builder ServiceLookUp returns for this session and
            // item.
            return ServiceLookUp.getBuilder( session, item ).getPropertyPrefix();
        }
        catch ( Exception e )
        {
            // Any lookup failure gives an empty prefix instead of an exception.
            return "";
        }
    }

    /**
     * This method will generate the Sites details for the specified
     * object.
     *
     * @param name
     * @param item
     * @param session
     * @return SOAPElement[]
     * @throws Exception
     */
    public SOAPElement[] constructSites( String name, IDataObject item, IAgileSession session )
            throws Exception
    {
        // Returns one element per row of the Sites table, in row order. An empty table gives an
        // empty array, not null.
        log.info( "In Builder... Start reading object properties..." );
        ArrayList< SOAPElement > alSites = new ArrayList< SOAPElement >();

        // loop through the table
        ITable tab = getTable( item, session );
        Iterator iterSites = tab.iterator( );
        while ( iterSites.hasNext( ) )
        {
            IRow irowSite = (IRow) iterSites.next( );

            // The namespace applies to child elements only. The row root always uses the ABM Item
            // namespace.
            String namespace = getNSType( );
            String rootNS = "http://xmlns.oracle.com/Agile/ABM/Item/V1";

            // Get the list of attributes in it
            IAttribute attrs[] = tab.getAttributes( );

            // build the SOAPElement for the row
            SOAPElement root = WSUtil.getSoapFactory( ).createElement( name, null, rootNS );

            // One FlexAttributes container per row. It is attached only if it gets children.
            SOAPElement flexAttributes = WSUtil.getSoapFactory( ).createElement( "FlexAttributes",
                                                                                null,
                                                                                namespace );
            // loop through all the attributes
            for ( int j = 0; j < attrs.length; j++ )
            {
                // getId must return an Integer here, or the cast that follows throws
                // ClassCastException.
                IAttribute attr = attrs[j];
                // get the attributeId of the attribute
                int attributeID = (Integer) attr.getId( );

                // A non-null flexibility property marks a flex attribute. It goes into
                // FlexAttributes with an Id, a name and a value instead of a named child element.
                IProperty flexibility = attr.getProperty( PropertyConstants.PROP_FLEXIBILITY );

                if ( flexibility != null )
                {
                    // if the attribute is a flex attribute, add as flex
                    // attribute
                    SOAPElement flexAttribute = WSUtil.getSoapFactory( ).createElement( "FlexAttributes",
                                                                                       null,
                                                                                       namespace );
                    // Carries the numeric attribute id as text; for example, id 1234 gives
                    // Id="1234".
                    flexAttribute.addAttribute( WSUtil.getSoapFactory( ).createName( "Id" ),
                                                String.valueOf( attributeID ) );

                    SOAPElement flexName = WSUtil.getSoapFactory( ).createElement( "name", null,
                                                                                  namespace );
                    flexName.setValue( attr.getName( ) );
                    // A null value drops the whole flex attribute, so a name is never emitted
                    // without a value.
                    SOAPElement flexValue = getValue( "value", namespace, attr, irowSite );
                    if ( flexName != null && flexValue != null )
                    {
                        flexAttribute.addChildElement( flexName );
                        flexAttribute.addChildElement( flexValue );

                        flexAttributes.addChildElement( flexAttribute );
                    }
                }
                else
                {
                    // Non-flex attributes are named by getPropertyValue on their id. Null cells
                    // are skipped.
                    String propName = getPropertyValue( attributeID );
                    // get the cell value and create a SOAP element out of
                    // the attribute
                    SOAPElement cell = getValue( propName, namespace, attr, irowSite );
                    // add the SOAP element to the root element
                    if ( cell != null )
                    {
                        root.addChildElement( cell );
                    }
                }
            }
            // check for flex attributes
            if ( flexAttributes.getChildNodes( ).getLength( ) > 0 )
            {
                root.addChildElement( flexAttributes );
            }
            // A row is added even when it has no child elements.
            alSites.add( root );

        }
        SOAPElement[] arrMessageElements = new SOAPElement[alSites.size( )];
        // toArray gives an Object[]. Copying it into the typed array keeps the row order.
        System.arraycopy( alSites.toArray( ), 0, arrMessageElements, 0, alSites.size( ) );
        return arrMessageElements;
    }

    /**
     * Generate the SOAP Element for the valid attribute.
     *
     * @param propName
     * @param namespace
     * @param attr
     * @param row
     * @return SOAPElement
     * @throws APIException
     * @throws SOAPException
     */
    protected SOAPElement getValue( String propName, String namespace, IAttribute attr, IRow row )
            throws APIException, SOAPException
    {

        // Reads the cell by attribute id. Conversion and null handling are left to
        // checkAttributeType.
        Object valueObj = row.getValue( attr.getId( ) );
        return checkAttributeType( propName, namespace, valueObj, attr );

    }

}
