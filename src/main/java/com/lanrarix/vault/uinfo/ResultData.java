package com.lanrarix.vault.uinfo;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Result data class from REST-API call.
 * Also supported operation of strings in table for search function in REST-API
 */
public class ResultData
{
    private OutputStream outputRenderstream = null;
    private List< List<String> > outputData = null;
    private OutputDataType outputType = OutputDataType.string_table;
    /**
     * When true, row 0 of outputData is the title row, and every data-row accessor skips it.
     */
    private boolean isSearchFunction = false;

    /**
     * The table is kept by reference, so later changes to the list show through every accessor.
     */
    protected ResultData(boolean issearchfunction, List< List<String> > outputtable)
    {
        outputType = OutputDataType.string_table;
        isSearchFunction = issearchfunction;
        outputData = outputtable;
        outputRenderstream = null;
    }

    /**
     * A binary result carries no table. The table accessors return null or 0, and isSearchFunction
     * is always false.
     */
    protected ResultData(OutputStream outputstream)
    {
        outputType = OutputDataType.binary;
        isSearchFunction = false;
        outputData = null;
        outputRenderstream = outputstream;
    }

    /**
     * Returns uinfo REST-API call binary output-stream..
     * @return OuputStream if data available
     */
    public OutputStream getOutputRenderstream()
    {
        return outputRenderstream;
    }

    /**
     * Returns original result string table data from uinfo REST-API call.
     * Data Structure.
     * List of row as vector of strings [
     * [row0's vector0 string, vector1 string...vectorN-1 string],
     * [row1's vector0 string, vector1 string...vectorN-1 string],
     * [rowN-1's vector0 string, vector1 string...vectorN-1 string]]
     * @return List<List<String>>
     */
    public List< List<String> > outputData()
    {
        return outputData;
    }



    /**
     * Get title strings from outputData.
     * Search function results table has title data row in first row.
     * And other function result has no title...
     * @return List<String> for title strings. if no title, return null
     */
    public List<String> Titles()
    {
        if (null==outputData)
        {
            return null;
        }

        int size = outputData.size();
        if (size<1)
        {
            return null;
        }

        // Only search results have titles. For other functions row 0 is data and is never treated
        // as titles.
        if (!isSearchFunction)
        {
            return null;
        }

        return outputData.get(0);
    }



    /**
     * Returns column title at 0 based column-index
     * @param column 0-based index in the results data
     * @return Title string of the column-index , null if no found
     */
    public String Title(int column)
    {
        List<String> titles = Titles();
        if (null==titles)
        {
            return null;
        }

        // column must be 0 or more; only the upper bound is tested here.
        if (column>=titles.size())
        {
            return null;
        }
        return titles.get(column);
    }



    /**
     * Returns number of rows in the results. after deducting title-row in search function
     * @return Number of rows in return results
     */
    public Integer Rowcount()
    {
        Integer rows = null;
        if (outputType==OutputDataType.string_table)
        {
            if (null==outputData)
            {
                rows = 0;
            }
            else if (isSearchFunction)
            {
                // For example, a search table of 4 rows (titles plus 3 data rows) gives 3. An
                // empty one gives 0, not -1.
                rows = (outputData.size()==0)? 0 : (outputData.size()-1); //title row is not counted
            }
            else
            {
                rows = outputData.size();
            }
        }
        else if (outputType==OutputDataType.binary)
        {
            if (null==outputRenderstream)
            {
                rows = 0;
            }
            else
            {
                // A binary result counts as one row of one column whenever a stream is present.
                rows = 1;
            }
        }
        return (null==rows)? 0 : rows;
    }

    /**
     * Returns the number of columns in outputData
     * @return Count of columns
     */
    public int Columncount()
    {
        Integer cols = null;
        if (outputType == OutputDataType.string_table)
        {
            if (null == outputData)
            {
                cols = null;
            }
            else
            {
                int size = outputData.size();
                if (size == 0)
                {
                    cols = null;
                }
                else
                {
                    // The width is taken from row 0, which for a search result is the title row.
                    // Later rows are not checked to have the same width.
                    cols = outputData.get(0).size();
                }
            }
        }
        else if (outputType == OutputDataType.binary)
        {
            if (null == outputRenderstream)
            {
                cols = null;
            }
            else
            {
                cols = 1;
            }
        }

        return (null == cols) ? 0 : cols;
    }

    /**
     * Returns column index by column name
     * all function returns string data type for column. If user need no-string data type,
     * user can convert string data by way of wrapper routines
     * In order to get column index by column name.
     * @param columnname Case-insensitive column name(title) string
     * @return column 0-based index if successful. else null
     */
    public Integer Column(String columnname)
    {
        if (null==columnname || columnname.isEmpty())
        {
            return null;
        }

        //function is 'database.search', get first row which has 'titles'
        List<String> titles = Titles();

        if (null==titles)
        {
            return  null;
        }

        for (int i = 0; i < titles.size(); i++)
        {
            // The first case-insensitive match wins, so a duplicated title resolves to its lowest
            // index.
            if (columnname.equalsIgnoreCase(titles.get(i)))
            {
                return i;
            }
        }

        return null;
    }

    /**
     * Returns array of row vectors (true data in the result)
     * @return Array of data rows as vector of column strings
     */
    public List< List<String> > Datarows()
    {
        if (null==outputData)
        {
            return null;
        }

        //real data start position
        int size = outputData.size();

        int count = 0;
        int start = 0;

        /*
        if function result has title
        * */
        if (isSearchFunction)
        {
            count = 1;
            start = 1;
        }

        // Only an empty search table returns null. An empty non-search table, or a search table
        // holding just titles, returns an empty list.
        if (size<count)
        {
            return null;
        }

        // A new list is built, but it holds the same row lists as outputData.
        List< List<String> > datarows = new ArrayList< List<String> >();

        //array of condition vectors
        for (int i=start; i<size; i++)
        {
            datarows.add(outputData.get(i));
        }

        return datarows;
    }

    /**
     * Returns list of column values at 0 based index row
     * @param row 0 based index of data rows
     * @return Return data row(list of column string) at row index
     */
    public List<String> Datarow(int row)
    {
        if (null==outputData)
        {
            return null;
        }

        int size = outputData.size();

        if (isSearchFunction)
        {
            // The index is shifted past the title row. For example, with 3 table rows, rows 0 and
            // 1 map to table rows 1 and 2, and row 2 gives null.
            return (row < (size-1)) ? outputData.get(row+1) : null;
        }

        return (row < size) ? outputData.get(row) : null;
    }

    /**
     *  Returns last row of data in the result vectors. n-th row in the result
      *     If there is no n-th row in the result, it returns null
      * @return Last data row data, list of columns data
     */
    public List<String> Lastrow()
    {
        if (null==outputData)
        {
            return null;
        }

        int size = outputData.size();
        int count = 1;

        if (isSearchFunction)
        {
            count = 2;
        }

        // Requiring two rows for a search result keeps the title row from being returned as the
        // last data row.
        if (size<count)
        {
            return null;
        }

        return outputData.get(size-1);
    }

    /**
     * If database.search function, returns last row[0] value as string
     * @return Result of search.match in the response from search function. search.match is return resource number
     */
    public String Searchmatchlast()
    {

        if (null==outputData)
        {
            return null;
        }

        if (!isSearchFunction)
        {
            return null;
        }

        int size = outputData.size();
        if (size<2)
        {
            return null;
        }
        // This reads column 0 of the last row, so that row must be non-empty. For example, rows
        // [[match],[12],[57]] give "57".
        return outputData.get(size-1).get(0);
    }

    /**
     * Returns first data row
     * @return First row, list of column data
     */
    public List<String> Firstrow()
    {
        if (null==outputData)
        {
            return null;
        }

        int first = 0;
        int count = 1;

        if (isSearchFunction)
        {
            first = 1;
            count = 2;
        }

        int size = outputData.size();

        // For a search result at least one row beyond the titles is needed, so the title row is
        // never returned as data.
        if (size<count)
        {
            return null;
        }

        return outputData.get(first);
    }

    /**
     * database.search has title-row in data. If not search function, return null
     * Get search match value in search function result vector.
     * @return First search-matched string
     */
    public String Searchmatchfirst()
    {

        if (null==outputData)
        {
            return null;
        }

        if (!isSearchFunction)
        {
            return null;
        }

        int size = outputData.size();
        if (size<2)
        {
            return null;
        }
        // This reads column 0 of the first data row, just below the titles.
        return outputData.get(1).get(0);
    }

    /**
     * Returns DataArray type. "binary" or "string_table"
     * @return The Data-type  of result, binary or string-table
     */
    public OutputDataType getOutputDataType()
    {
        return outputType;
    }

    /**
     * Returns string value of a cell in the result data.
     * @param rowno 0-based index row in result data
     * @param colno 0-based index column, cell position
     * @return Value of cell, null if not found
     */
    public String getStringValue(int rowno, int colno)
    {
        List<String> row = Datarow(rowno);
        if (null==row)
        {
            return null;
        }
        // colno must be 0 or more; only the upper bound is tested here.
        if (colno>=row.size())
        {
            return null;
        }
        String ret = row.get(colno);
        return ret;
    }

    /**
     * Returns String type value of matched column name cell in result string data
     * @param rowno 0-based index of result data rows
     * @param columnname Title name of column. Case-insensitive
     * @return String value of cell. if fail, return null
     */
    public String getStringValue(int rowno, String columnname)
    {
        Integer colno = Column(columnname);
        if (null==colno)
        {
            return null;
        }

        return getStringValue(rowno, colno);
    }


    /**
     * Returns Integer value, deserialized from internal data.
     * @param rowno 0-based index row in result data
     * @param colno 0-based index column, cell position
     * @return Integer value of cell in Object reference. if fail, return null
     */
    public Integer getIntValue(int rowno, int colno)
    {
        String cell = getStringValue(rowno, colno);
        if (null==cell)
        {
            return null;
        }

        Integer ret = null;
        try
        {
            // The cell must be a plain decimal integer. "12.0" or " 12" fails to parse and yields
            // null, the same as a missing cell.
            ret = Integer.parseInt(cell);
        }
        catch (Exception e)
        {
            ret = null;
        }

        return ret;
    }

    /**
     * Returns Integer type value of matched column name cell in result string data
     * @param rowno 0-based index of result data rows
     * @param columnname Title name of column. Case-insensitive
     * @return Integer value of cell. if fail, return null
     */
    public Integer getIntValue(int rowno, String columnname)
    {
        Integer colno = Column(columnname);
        if (null==colno)
        {
            return null;
        }

        return getIntValue(rowno, colno);
    }

    /**
     * Returns Float value, deserialized from internal data.
     * @param rowno 0-based index row in result data
     * @param colno 0-based index column, cell position
     * @return Float point value of cell in Object reference. if fail, return null
     */
    public Float getFloatValue(int rowno, int colno)
    {
        String cell = getStringValue(rowno, colno);
        if (null==cell)
        {
            return null;
        }

        Float ret = null;
        try
        {
            // Float.parseFloat trims whitespace and accepts forms such as "1e3" or "NaN". Text it
            // cannot parse yields null.
            ret = Float.parseFloat(cell);
        }
        catch (Exception e)
        {
            ret = null;
        }

        return ret;
    }

    /**
     * Returns Float type value of matched column name cell in result string data
     * @param rowno 0-based index of result data rows
     * @param columnname Title name of column. Case-insensitive
     * @return Float value of cell. if fail, return null
     */
    public Float getFloatValue(int rowno, String columnname)
    {
        Integer colno = Column(columnname);
        if (null==colno)
        {
            return null;
        }

        return getFloatValue(rowno, colno);
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        if (this.outputType==OutputDataType.binary)
        {
            sb.append("binary render-stream");
        }
        else if (this.outputType==OutputDataType.string_table && null!=this.outputData)
        {
            // Cells are joined with ", " and each row ends with CRLF. For example,
            // [["a","b"],["c"]] prints "a, b\r\nc\r\n". A null cell prints as "null", and an empty
            // row adds nothing, not even a line break.
            for (List<String> row:this.outputData)
            {
                int size = row.size();
                for (int i = 0; i<size; i++)
                {
                    String str = row.get(i);

                    if (i<(size-1))
                    {
                        sb.append(str+", ");
                    }
                    else
                    {
                        sb.append(str+"\r\n");
                    }
                }
            }
        }

        return sb.toString();
    }
}
