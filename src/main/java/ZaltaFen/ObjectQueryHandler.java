/*
 * Specialises FilteredSearchBase for object tables. prepareQuery looks up the table's metadata and
 * schema, then prepares a FilterQueryBuilder whose clauses decide what is passed to the evaluator
 * as Where and OrderBy clauses. acceptRow and acceptGroup copy those clauses in, and resolveValue
 * returns an Ultimate marker for a list of table and key-column pairs, which marks the result as
 * partial. Remote filtering and paging are offered only when the table metadata passes
 * AssetsRequestUtils.isObjectsType.
 */
package ZaltaFen;

public class ObjectQueryHandler extends FilteredSearchBase {
	/**
	 * acceptRow and acceptGroup treat a null builder as having no clauses to pass on and return
	 * false.
	 */
	private FilterQueryBuilder builder;

	/**
	 * Holds the query's schema, or the connection default, so resolveValue can check whether the
	 * query targets the information schema.
	 */
	private String schemaKey = "";

	private Metadata tableMetadata;

	@Override
	protected EvaluationResult prepareQuery(SelectStatement query) {
		try {
			schemaKey = StringUtil.coalesce(
				query.getTable()
					.getSchema(),
				connection.getDefaultSchema());
			tableMetadata = SchemaLookup.getTableMetadata(connection,
				query.getTable()
					.getCatalog(),
				query.getTable()
					.getSchema(),
				query.getTable()
					.getName(),
				true, false);
			// The base prepareQuery, called at the end, may assign queryFilter again for plain
			// tables, so this schema is the one used to set up the builder.
			queryFilter = SchemaLookup.getTableSchema(connection,
				tableMetadata.getSchemaName(),
				tableMetadata.getTypeName(),
				query.getTable().getName());
			builder = new FilterQueryBuilder(
				query, queryFilter);
			// The concrete-objects flag comes from table metadata, with false as the fallback
			// value.
			builder.setAqlMode(StringUtil.toBoolean(
				tableMetadata.getProperty("other:isconcreteobjectstable"),
				false));
			builder.setMetadata(tableMetadata);
			builder.setOperation(OperationType.SELECT);
			builder.setEndpointEnabled(false);
			builder.prepare();
		}
		catch (Exception ex) {
			if (connection.getLogger() != null) {
				connection.getLogger()
					.log(3,
						ErrorCode.QUERY_FAILED,
						"500: " + StringUtil.describe(ex));
			}
		}
		return super.prepareQuery(query);
	}

	// Key columns that cannot be resolved locally yield an "Ultimate" marker and a partial result.
	@Override
	protected Object resolveValue(WrappedExpression result, Item item, String fieldName)
			throws CatalogException {
		try {
			String table = item.getTableName();
			// Because && binds tighter than ||, the information-schema check applies only to the
			// ObjectReferenceInfo pair; ObjectHistory with ObjectId, for example, matches whatever
			// the schema is.
			if (AssetsRequestUtils.isInformationSchema(schemaKey)
					&& StringUtil.isEqual(table, "ObjectReferenceInfo")
					&& StringUtil.isEqual(fieldName, "ObjectId")
					|| StringUtil.isEqual(table, "ObjectHistory")
							&& StringUtil.isEqual(fieldName, "ObjectId")
					|| StringUtil.isEqual(table, "ObjectConnectedTickets")
							&& StringUtil.isEqual(fieldName, "ObjectId")
					|| StringUtil.isEqual(table, "ObjectTypes")
							&& StringUtil.isEqual(fieldName, "ObjectSchemaId")
					|| StringUtil.isEqual(table, "ObjectSchemaAttributes")
							&& StringUtil.isEqual(fieldName, "ObjectSchemaId")
					|| StringUtil.isEqual(table, "ObjectSchemaObjectType")
							&& StringUtil.isEqual(fieldName, "ObjectSchemaId")
					|| StringUtil.isEqual(table, "ObjectTypeAttributes")
							&& StringUtil.isEqual(fieldName, "ObjectTypeId")
					|| StringUtil.isEqual(table, "ObjectAttributes")
							&& StringUtil.isEqual(fieldName, "ObjectId")
					|| StringUtil.isEqual(table, "ImportsProgress")
							&& StringUtil.isEqual(fieldName, "ImportId")
					|| StringUtil.isEqual(table, "Icons")
							&& StringUtil.isEqual(fieldName, "Id")
					|| StringUtil.isEqual(table, "ObjectSchemaStatusTypes")
							&& StringUtil.isEqual(fieldName, "ObjectSchemaId")
					|| StringUtil.isEqual(table, "ObjectSchemaStatusTypes")
							&& StringUtil.isEqual(fieldName, "Id")
					|| StringUtil.isEqual(table, "ObjectSchemaStatusTypes")
							&& StringUtil.isEqual(fieldName, "Id")
					|| StringUtil.isEqual(table, "GlobalStatusTypes")
							&& StringUtil.isEqual(fieldName, "Id")
					|| StringUtil.isEqual(table, "ImportSources")
							&& StringUtil.isEqual(fieldName, "SchemaId")) {
				// The result is marked partial, and the marker stands in for the value in place of
				// local resolution.
				setCompleteness(Completeness.Partial);
				return new MarkerValue(
					MarkerValue.Kind.Ultimate, -1);
			}
		}
		catch (Exception _ex) {}
		// Reached for unlisted columns, and also when a lookup above throws.
		return super.resolveValue(result, item, fieldName);
	}

	@Override
	protected boolean acceptRow(AbstractCloneableNode row, QueryState state) {
		// Returns false once any Where clause is passed on; if an exception occurs before any
		// Where clause is found, the initial true is returned.
		boolean ret = true;
		try {
			if (builder == null) {
				// Without a builder, the row itself is reported as unhandled.
				markUnhandled(row);
				return false;
			} else if (StringUtil.toBoolean(
				tableMetadata.getProperty("other:isobjectschildtable"),
				false)) {
				// For a child-objects table, the Where clause type is marked unhandled instead of
				// passing the builder's clauses.
				markUnhandled(ClauseType.Where);
				return false;
			}
			for (var cl : builder.getClauses()) {
				if (cl.type == ClauseType.Where) {
					if (cl.value instanceof WrappedExpression) {
						WrappedExpression expression = (WrappedExpression) cl.value;
						if (expression instanceof GroupedExpression
								|| expression.unwrap() instanceof ParameterExpression) {
							// Grouped expressions, and wrappers around parameters, are unwrapped
							// in the builder's own clause list before being added, so the builder
							// keeps the unwrapped value as well.
							cl.value = expression.unwrap();
						}
					}
					ret = false;
					addClause(cl.value, ClauseType.Where);
				}
			}
		}
		catch (Exception _ex) {}
		return ret;
	}

	@Override
	protected boolean acceptGroup(GroupClause row, QueryState state) {
		// Only the first OrderBy clause is passed on before returning; with no builder the order is
		// left to local evaluation.
		if (builder == null) {
			return false;
		}
		for (var cl : builder.getClauses()) {
			if (cl.type == ClauseType.OrderBy) {
				addClause(cl.value, ClauseType.OrderBy);
				return false;
			}
		}
		return true;
	}

	/**
	 * Null metadata, as after a failed lookup in prepareQuery, disables both remote filtering and
	 * remote paging.
	 */
	private boolean matchesFilter(Metadata filter) {
		if (filter == null) {
			return false;
		}
		return AssetsRequestUtils.isObjectsType(filter,
			filter.getName());
	}

	@Override
	protected boolean supportsRemoteFilter(AbstractCloneableNode row) {
		return matchesFilter(tableMetadata);
	}

	@Override
	protected boolean supportsRemotePaging(AbstractCloneableNode row) {
		return matchesFilter(tableMetadata);
	}
}
