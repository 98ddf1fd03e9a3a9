/*
 * Runs a paged object search against a JSON API and streams each returned object as a row. process
 * resolves the target table's metadata and columns, maps JSON paths and column indexes, and builds
 * the filter body. It then calls fetchNextPage, which either only primes the page provider or sets
 * pagination for the next page, in which case process sends the request. The parser calls onRecord
 * for each object under /json/values/; onRecord records whether more pages follow, copies column
 * values, stores attribute values under their column names and emits the row. The fields set in
 * process are shared by every later step, so process must run first.
 */
package ZaltaFen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

public class ObjectSearchPager implements ImportAction, CatalogProvider {
    private JsonRecord output;
    private ConnectionProperties session;
    private TableSchema objectTypeSchema;
    private ImportRequest request;
    private PageProvider pageProvider;
    /**
     * Filled by SchemaLookup.mapColumns and passed to mapValues for each row.
     */
    private Hashtable valueMap;
    /**
     * Maps each lower-cased column name to its position in the schema's column order.
     */
    private HashMap columnIndexes;
    private Metadata schemaInfo;
    private String tableName = "";
    private FilterQueryBuilder queryBuilder;
    private String query;
    /**
     * Start of the page being requested, read from the next link; it stays 0 on the first pass.
     */
    protected int offset = 0;
    /**
     * Rows per request; the connection's pageSize property overrides 200.
     */
    private int pageSize = 200;
    /**
     * Maps each column's objectTypeAttributeId to the column name, so attribute entries in a
     * response can be stored under their columns.
     */
    private HashMap<String,String> attributeIdToName = new HashMap<>();
    
    public ObjectSearchPager() {
        columnIndexes = new HashMap();
        valueMap = new Hashtable();
    }

    @Override
    public void process(ConnectionProperties connection, ImportRequest request, ConnectionFactory factory) throws CatalogException {
        this.request = request;
        // Created first because fetchNextPage reads this record's parameters and its PageProvider
        // attribute.
        output = factory.createRecord();
        tableName = request.getTarget().getName();
        
        schemaInfo = SchemaLookup.resolve(connection, 
        		request.getTarget().getQualifiedName().getCatalog(), 
        		request.getTarget().getQualifiedName().getSchema(), 
        		request.getTarget().getQualifiedName().getTable(), true, 
        		false);
        
        objectTypeSchema = SchemaLookup.loadTable(connection, schemaInfo.getSchema(), schemaInfo.getTable(), tableName);
        
        pageSize = StringUtil.toInt(connection.getProperty("pageSize"), pageSize);
        session = connection;
        
        Hashtable pathMap = new Hashtable();

        // Must run before createJsonParser, which reads the paths and column indexes filled here.
        mapAttributes(pathMap);

        // The query builder must exist before buildQuery reads its where and order clauses and
        // before fetchNextPage sets its pagination.
        queryBuilder = AssetsRequestUtils.buildSelectQuery(connection, objectTypeSchema, request, schemaInfo, true);
        buildQuery();                
        
        // Returns false on the first pass, when there is no next link, so no request is sent then.
        if (fetchNextPage()) {
            JsonQueryBuilder parser = createJsonParser(pathMap);
            sendQuery(parser);
        }
    }

    private void buildQuery() throws CatalogException {
        // The base filter limits results to the schema and object type recorded in the table's
        // metadata.
        String filter = StringUtil.format("objectSchemaId={0} and objectTypeId={1}", new String[] {schemaInfo.getProperty("other:schemaid"), schemaInfo.getProperty("other:objectTypeId")});

        StringBuilder qBuf = new StringBuilder(filter);
        String qs;
        
        // For a concrete objects table, the base filter is joined with the request's where clause
        // by "and", and the order clause is appended after it; otherwise only the request's where
        // clause is sent.
        if (StringUtil.toBoolean(schemaInfo.getProperty("other:isconcreteobjectstable"), false)) {
            String objectWhere = queryBuilder.getWhere();
            String objectOrder = queryBuilder.getOrderBy();
            
            if (!StringUtil.isEmpty(objectWhere)) {
                qBuf.append(" and ");
                qBuf.append(objectWhere);
            }
            
            if (!StringUtil.isEmpty(objectOrder)) {
                qBuf.append(" ");
                qBuf.append(objectOrder);
            }
            
            qs = qBuf.toString();
        } else {
            qs = queryBuilder.getWhere();
        }
        
        // The finished filter is wrapped as a JSON request body; query holds it until sendQuery
        // sets it as the body.
        QueryBuilder qb = new QueryBuilder("/qlQuery", qs, WriteMode.JSON, true);
        query = qb.toString();
    }

    private void mapAttributes(Hashtable pathMap) throws CatalogException {
        String attrName;
        String objTypeAttrName;
        
        for (ParseContext col : objectTypeSchema.getColumns()) {
            String colName = col.getName();
            String objectTypeAttributeId = col.getProperty("other:objectTypeAttributeId");
            if(StringUtil.isEmpty(objectTypeAttributeId) == false)
                attributeIdToName.put(objectTypeAttributeId, colName);
            
            attrName = col.getProperty("other:internalname");
            // Each column's internal name becomes its JSON path under /json/values/, mapped back
            // to the column name.
            objTypeAttrName = "/json/values/" + attrName;
            pathMap.put(objTypeAttrName, colName);
            // The index is the map's size before the put, so columns get 0, 1, 2 and so on in
            // schema order.
            columnIndexes.put(colName.toLowerCase(), columnIndexes.size());
        }

        SchemaLookup.mapColumns(columnIndexes, objectTypeSchema, request.getTarget(), valueMap);
    }    

    private void sendQuery(JsonQueryBuilder parser) throws CatalogException {
        // The endpoint is rebuilt here so it carries the pagination that fetchNextPage just set.
        queryBuilder.buildEndpoint();
        String endpoint = queryBuilder.getEndpoint();
        
        ApiRequest req = AssetsRequestUtils.createRequest(session, endpoint, schemaInfo);
        ApiCall api = new ApiCall(req, parser);
        
        api.setListener(new LogListener(session.getLog(), objectTypeSchema));        
        api.setHeader("Content-Type", "application/json");
        // The body is the filter from buildQuery; the parser passed in receives the response.
        api.setBody(query);
        
        api.send();
    }

    private JsonQueryBuilder createJsonParser(Hashtable pathMap) throws CatalogException {
        JsonQueryBuilder parser = new JsonQueryBuilder(output);
        ArrayList rootElement = new ArrayList();
        rootElement.add("/json/values/");

        parser.setStreamRows(true);
        parser.setRowPaths(rootElement);
        parser.setIncludeEmpty(false);
        
        // These paths share the map with the column paths, so total, isLast and last appear in
        // each record's data, where onRecord reads isLast and total.
        pathMap.put("/json/total", "total");
        pathMap.put("/json/isLast", "isLast");
        pathMap.put("/json/last", "last");
        parser.setPathMap(pathMap);

        parser.setColumnIndexes(columnIndexes);
        // mapAttributeValues splits keys such as attributes_3_objectTypeAttributeId on this same
        // character.
        parser.setSeparator('_');            
   
        parser.setMode(JsonParseMode.ROWS);
        // Each parsed row comes back to this object's onRecord.
        parser.setHandler(this);
        return parser;
    }

    private boolean fetchNextPage() throws CatalogException {
        // Whether rows@next is present decides between priming the page provider and fetching a
        // page.
        String nextLink = output.getParameters().get("rows@next");
        
        pageProvider = (PageProvider) output.getAttribute("PageProvider");
        
        int requestPageSize = request.getPaging().getLimit();
        // A negative requested offset counts as zero.
        int requestOffset = Math.max(request.getPaging().getOffset(), 0);
        
        // First pass: the page provider gets the page size, the start offset and, for a limit of
        // zero or more, the limit; then a next link is set and a first page is prepared from the
        // current offset. Returning false tells process to send nothing.
        if (StringUtil.isEmpty(nextLink)) {
            pageProvider.setPageSize(pageSize);
            pageProvider.setOffset(requestOffset);
            
            if(requestPageSize >= 0)
                pageProvider.setLimit(requestPageSize);
                
            pageProvider.setNextLink("foo");
            queryBuilder.setPagination(AssetsRequestUtils.buildPagination(pageSize, offset));            
            queryBuilder.buildEndpoint();
            return false;            
        } else {
            // The offset of the page to fetch is read back out of the next link.
            offset = PageProvider.parseOffset(nextLink, new int[1]);
            
            if (requestPageSize > 0) {
                // Never asks past the requested window: with limit 50, requested offset 0, current
                // offset 40 and pageSize 200, min(50 + 0 - 40, 200) = 10 rows are requested.
                int queryPageSize = Math.min(requestPageSize + requestOffset - offset, pageSize);
                queryBuilder.setPagination(AssetsRequestUtils.buildPagination(queryPageSize, offset));
            } else {
                queryBuilder.setPagination(AssetsRequestUtils.buildPagination(pageSize, offset));
            }
            
            return true;
        }
    }

    @Override
    public void onRecord(JsonRecord record) throws CatalogException {
        DataSource data = record.getData();

        // handle the cursor for proper paging
        String isLast = data.get("isLast");
        
        // A missing isLast counts as true, so a next link is set only when the response says more
        // pages follow.
        if (!StringUtil.toBoolean(isLast, true)) {
            pageProvider.setNextLink("foo");
        }

        SchemaLookup.mapValues(columnIndexes, data.getRow(), valueMap);

        int total = StringUtil.toInt(data.get("total"), -1);

        // The paging check above has already run, so a row dropped here, with a total of 0 or no
        // Attributes* key, still lets paging advance.
        if (total == 0 || data.findKeys("Attributes*").length == 0) {
            return;
        }

        mapAttributeValues(data, attributeIdToName, objectTypeSchema);
                
        record.emit();   
    }

    /**
     * Puts the values of the object's attributes (read from its "attributes" array) under the
     * names of their columns.
     */
    static void mapAttributeValues(DataSource data, HashMap<String,String> attributeIdToName, TableSchema objectTypeSchema) {
        String key;
        String attributeId;
        String attributeName;
        String[] attrIds = data.findKeys("attributes*objectTypeAttributeId");        
        int index1;
        int index2;
        
        for (String id : attrIds) {
            // 10 is the length of "attributes". For attributes_3_objectTypeAttributeId, index1
            // points at the first '_' and index2 at the next one (12), so key becomes "_3_" and
            // attrPath becomes attributes_3_objectAttributeValues.
            index1 = 10;
            index2 = id.indexOf('_', index1 + 1);
            key = id.substring(index1, index2+1);
            // A missing id becomes an empty string, which never matches, because mapAttributes
            // stores only non-empty ids.
            attributeId = StringUtil.defaultIfNull(data.get(id), "");
            
            if (attributeIdToName.containsKey(attributeId)) {
                attributeName = attributeIdToName.get(attributeId);
                
                StringBuilder attrValue = new StringBuilder();
                String attrPath = "attributes" + key + "objectAttributeValues";
                
                ParseContext parseInfo = objectTypeSchema.getColumn(attributeName);
                
                // Aggregate columns join every non-empty searchvalue of the attribute with commas,
                // so values a and b give "a,b"; other columns take only the first entry's value.
                if (StringUtil.toBoolean(parseInfo.getProperty("other:isaggregate"), false)) {
                    String[] searchPaths = data.findKeys(attrPath + "_*_searchvalue");
                    
                    for (String s : searchPaths) {
                        if (!StringUtil.isEmpty(data.get(s))) {
                            if (attrValue.length() != 0) {
                                attrValue.append(',');
                            }
                            
                            attrValue.append(data.get(s));
                        }
                    }
                } else {
                    attrValue.append(data.get(attrPath + "_0_value"));
                }
                
                // Stored under the column name so the emitted row carries the value in that
                // column.
                data.put(attributeName, attrValue.toString());
            }
        }
    }
}
