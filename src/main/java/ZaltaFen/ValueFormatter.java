/*
 * Applies a named or default formatting function to data taken from an attribute reference, a
 * whole record, a table feed or one given value, and can also call a function by class and name.
 * Each public method first turns the parameter expressions into strings through evaluateParams and
 * stores them in evaluatedParams. That array then goes to the function the evaluation context
 * finds for formatterName. The static default functions stand in when formatterName is null, which
 * only the first constructor allows. A failure is rethrown as a FormatterException whose message
 * lists the call with each parameter value, or the expression that failed to evaluate.
 */
package ZaltaFen;

import java.util.Vector;

class ValueFormatter {

	/**
	 * Shared by every instance and used only when no formatter name is set.
	 */
	private static StringFunction stringFunction = new DefaultStringFunction();
	private static FeedFunction feedFunction = new DefaultFeedFunction();
	private static AttributeFunction attributeFunction = new DefaultAttributeFunction();

	private Vector params;
	private String[] evaluatedParams;
	private String formatterName;
	private String description = "";

	private ExceptionContext context;

	public ValueFormatter(ExceptionContext context, String description) throws FormatterException {
		this.context = context;
		this.description = description;
	}

	public ValueFormatter(String formatterName, Vector params, String description,
						  ExceptionContext context) throws FormatterException {
		// Rejecting a blank name here means a null formatterName can only come from the
		// two-argument constructor.
		if( formatterName == null || formatterName.length() <= 0 ) {
			throw new FormatterException( "rsb:format", "Malformed formatter, null formatter.", context );
		}
		this.context = context;
		this.formatterName = formatterName;
		this.params = params;
		this.description = description;
	}

	private void evaluateParams(EvaluationContext evaluationContext) throws EvaluationException {
		// With no parameters the array is left as it was, which is null unless an earlier call on
		// this instance filled it.
		if (params != null) {
			evaluatedParams = new String[params.size()];
			for (int i = 0; i < params.size(); i++) {
				evaluatedParams[i] = ((ParameterExpression) params.elementAt(i)).evaluate(evaluationContext);
			}
		}
	}
	/**
	 * functionType picks the source: 2 is an attribute reference, 3 the whole record and 4 a table
	 * feed; any other value returns the empty string.
	 */
	public String evaluate( EvaluationContext evaluationContext, DataRecord data, boolean allOccurrences, String relativeName, int functionType )
			throws EvaluationException{
		String targetValue = "";
		try {
			evaluateParams(evaluationContext);

			// 2: named attribute reference
			if(functionType==2) {
				AttributeReference attributeReference = AttributeParser.parse(relativeName);

				if(attributeReference==null) {
					throw new FormatterException( "rsb:format", "Attempt to reference the value of an attribute using an invalid name "+relativeName, context);
				}

				if(attributeReference.selectsRecord) {
					AttributeFunction func = formatterName==null?attributeFunction : evaluationContext.getAttributeFunction( formatterName );
					DataRecord target = null;

					if( allOccurrences && ( attributeReference.prefix==null ||
							attributeReference.prefix.equals("*") ) && attributeReference.name.equals("*") ) {
						// In this case $mydata.records[*].* is formatted, the data record is the record and no selection is performed on the data
						target = data;
					} else {
						target = data.select(relativeName, allOccurrences);
					}

					RecordValue value = new RecordValue( target );

					targetValue = func.format(value, evaluatedParams);

				} else {
					StringFunction func = ( formatterName==null?stringFunction : evaluationContext.getStringFunction( formatterName ) );

					// A reference with prefix p and name n is looked up as p:n.
					String key = attributeReference.prefix==null?attributeReference.name : attributeReference.prefix+":"+attributeReference.name;

					Vector values = data.getValues(key, allOccurrences);

					String[] targetValues = null;
					// Unindexed references pass every occurrence; a missing attribute becomes one
					// null entry, so the function still gets an array of length one.
					if(!attributeReference.indexed) {
						if(values==null) {
							targetValues = new String[1];
							targetValues[0]=null;
						} else {
							targetValues = new String[values.size()];

							for(int i=0; i<values.size(); i++) {
								targetValues[i]=(String)values.elementAt(i);
							}
						}
					} else {
						// Indexes are 1-based: with values a, b and c, index 2 yields b and index
						// 4 yields null. Index -1 always passes this check when values exist, and
						// it selects the count branch.
						if(values!=null && values.size()>=attributeReference.index) {
							targetValues = new String[1];

							if(attributeReference.index==-1) {
								if(attributeReference.arraySuffix!=null) {
									throw new FormatterException( "rsb:format", "Invalid array suffix "+attributeReference.arraySuffix, context);
								} else {
									// If there is no array suffix, we count the occurrences
									targetValues[0] = (""+values.size());
								}
							} else {
								String value = (String)values.elementAt(attributeReference.index-1);
								targetValues[0] = (value);
							}
						} else {
							targetValues = new String[1];
							targetValues[0] = null;
						}
					}
					targetValue = func.format( targetValues, evaluatedParams);
				}
			// 3: the whole record
			} else if(functionType==3) {
				AttributeFunction func = formatterName==null?attributeFunction : evaluationContext.getAttributeFunction( formatterName );
				RecordValue value = new RecordValue( data );

				targetValue = func.format(value, evaluatedParams);
			// 4: feed over all records of a table
			} else if(functionType==4) {
				FeedFunction func = formatterName==null?feedFunction : evaluationContext.getFeedFunction( formatterName );

				String tableName = data.getTableName(relativeName);

				// The feed's records come from the context's table map, under the name the record
				// gives for relativeName.
				Vector dataRecords = (Vector)evaluationContext.tables.get(tableName);

				if(dataRecords==null || dataRecords.size()==0) {
					throw new FormatterException( "rsb:format", "No feed url found in :"+relativeName, context);
				}

				DataRecord firstRecord = (DataRecord)dataRecords.elementAt(0);

				RecordValue value = new RecordValue( firstRecord );
				// Three records give formatFirst(r1) + formatNext(r2) + formatNext(r3) +
				// formatEnd(); only formatFirst receives the parameters.
				targetValue = func.formatFirst(value, evaluatedParams);

				for(int i=1; i<dataRecords.size(); i++) {
					RecordValue valueI = new RecordValue( (DataRecord)dataRecords.elementAt(i) );
					String targetValueI = func.formatNext(valueI);

					targetValue=targetValue+targetValueI;
				}

				targetValue=targetValue+func.formatEnd();
			}

		} catch(Exception e) {

			//	Try to get as much info as possible
			boolean short_func = false;
			// The FormatterExceptions thrown above are caught too, so they are wrapped again with
			// this summary. For relativeName x, formatter f and parameters a and b the summary
			// reads [ x | f("a", "b") ]; with no formatter name it reads [ x ] followed by the
			// parameter list.
			String short_func_str = "";
			short_func_str += "[ "+relativeName;

			if(formatterName==null) {
				short_func_str += " ]";
				short_func = true;
			} else {
				short_func_str += " | "+formatterName;
			}

			String params_func = "";

			if(params!=null) {
				params_func += "(";

				for(int i = 0; i<params.size();i++) {
					if(i==0) {
						params_func += "\"";
					} else {
						params_func += ", \"";
					}

					// Parameters are evaluated again here; one that fails is shown by its
					// expression between FAILED markers rather than stopping the message.
					try {
						params_func += ((ParameterExpression)params.elementAt(i)).evaluate(evaluationContext);
					} catch (Exception exp) {
						params_func += " FAILED -> "+((ParameterExpression)params.elementAt(i)).toString()+" <- FAILED ";
					}
					params_func += "\"";
				}

				params_func += ")";

				short_func_str += params_func;
			}

			if(!short_func) {
				short_func_str += " ]";
			}

			throw new FormatterException( "rsb:format", "Formatter "+short_func_str+" failed in the evaluation of "
					+description.trim()+". The error was:\n"
					+ExceptionUtils.describe(e), context);
		}
		return targetValue;
	}

	/**
	 * Formats one given value with the named string function by wrapping it in a one-element
	 * array.
	 */
	public String evaluateValue(EvaluationContext evaluationContext, String valueOf) throws EvaluationException {
		String targetValue = "";
		try {
			evaluateParams(evaluationContext);

			StringFunction func = evaluationContext.getStringFunction( formatterName );

			String[] targetValues = new String[1];

			targetValues[0] = valueOf;
			targetValue = func.format( targetValues, evaluatedParams);
		} catch(Exception e) {
			throw buildValueError(evaluationContext, valueOf, e);
		}
		return targetValue;
	}

	private FormatterException buildValueError(EvaluationContext evaluationContext, String valueOf, Exception e ) {
		// A formatter with no name is shown under a placeholder; the field keeps its null.
		String shownName = formatterName;
		if(shownName==null) {
			shownName = "[] - ValueOf";
		}

		String paramsList = "";
		if( params != null ) {
			for(int i=0; i<params.size();i++) {
				try {
					// The newline is added before evaluating, so a parameter that fails still
					// starts its own line with its expression text.
					paramsList=paramsList+"\n";
					paramsList=paramsList+((ParameterExpression)params.elementAt(i)).evaluate(evaluationContext);
				} catch(Exception exp) {
					paramsList=paramsList+"Unable to evaluate: "+((ParameterExpression)params.elementAt(i)).toString();
				}
			}
		}

		return new FormatterException( "rsb:format", "Formatter "+shownName+
				" failed in the evaluation of "+description.trim()+". The error was:\n"
				+ExceptionUtils.describe(e)+"\nValue: "+valueOf+"\nParameters: "+paramsList, context);
	}

	public String callFunction(EvaluationContext evaluationContext, String packageName, String functionName)
			throws EvaluationException {
		try {
			evaluateParams(evaluationContext);

			if(packageName==null) {
				// A given packageName names the class as it is; without one the lowercased default
				// class name is used.
				packageName="RSSBus.RsbOps".toLowerCase()+".RSBFunctions";
			}
			// A null result is returned as null; anything else is returned as its toString text.
			Object value = evaluationContext.invokeFunction( packageName, functionName, evaluatedParams);
			if( value == null ) {
				return null;
			}
			return value.toString();
		} catch(Exception e) {
			boolean short_func = false;
			String short_func_str = "";

			// packageName holds the default once it has been filled in; for package pkg, function
			// f and parameter a the summary reads [ pkg.f("a") ], always closed with " ]" because
			// short_func stays false.
			short_func_str += "[ "+packageName+"."+functionName;

			String params_func = "";

			if(params!=null) {
				params_func += "(";

				for(int i = 0; i<params.size();i++) {
					if(i==0) {
						params_func += "\"";
					} else {
						params_func += ", \"";
					}

					try {
						params_func += ((ParameterExpression)params.elementAt(i)).evaluate(evaluationContext);
					} catch (Exception exp) {
						params_func += " FAILED -> "+((ParameterExpression)params.elementAt(i)).toString()+" <- FAILED ";
					}

					params_func += "\"";
				}

				params_func += ")";

				short_func_str += params_func;
			}

			if(!short_func) {
				short_func_str += " ]";
			}

			throw new FormatterException( "rsb:format", "Static function "+short_func_str+" failed in the evaluation of "
					+description.trim()+". The error was:\n"
					+ExceptionUtils.describe(e), context);
		}
	}
}
