/*
 * Generates one JSP page per table holding an Ext JS CRUD screen: a collapsible query form, a
 * paged grid with add, edit and delete buttons, and a modal edit window. build(String, List)
 * writes the page in three stages. First come the per-column label variables, the model, the query
 * fields, the edit fields and the grid columns; next the widgets built from those variables; last
 * the handlers and the store's beforeload hook. Every server call goes to one of four service URLs
 * derived from namespace and the class name. build(String[]) looks up each non-empty table's
 * column list through getTableDef and passes it on.
 */
package com.landania.edw.tools.codebuilder.builder;

import com.landania.edw.tools.codebuilder.AbstractCodeBuilder;
import com.landania.edw.util.FileUtils;
import com.landania.edw.util.ObjectUtils;
import com.landania.edw.util.StringUtils;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public class JspBuilder extends AbstractCodeBuilder {
	protected Logger log = Logger.getLogger(JspBuilder.class);
	
	public void build(String table,List<String[]> cols) throws Exception 
	{
		String classname= buildClassname(table);
		// pks feeds the JS pk array, which sets the model's idProperty and the read-only toggling
		// in the handlers, and also decides which edit fields are marked required.
		String []pks = this.getTablePk(table) ;
		
		StringBuffer sbf = new StringBuffer("") ;
		
		//==========================================================jsp head================================================
		sbf.append("<%@ page language=\"java\" contentType=\"text/html; charset=UTF-8\" pageEncoding=\"UTF-8\"%>");
		sbf.append("\n<%@ include file=\"/common/inc.jsp\"%>");
		sbf.append("\n<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">");
		sbf.append("\n<html>");
		sbf.append("\n<head>");
		sbf.append("\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
		sbf.append("\n<script type=\"text/javascript\">");
		sbf.append("\nExt.onReady(function(){");
		sbf.append("\n  //定义全局变量");
		sbf.append("\n  var editWin ; ");
		sbf.append("\n  var editForm;");
		sbf.append("\n  var queryForm;");
		sbf.append("\n  var theStore; ");
		sbf.append("\n  var theGrid;");

		sbf.append("\n");
		// For a class name Order these become service/<namespace>.OrderService/addOrder,
		// updateOrder and queryOrder, while delete uses the plural deleteOrders, matching
		// deleteHandler sending every selected row in one request.
		sbf.append("\n  var serviceAdd    = 'service/"+namespace+"."+classname+"Service/add"+classname+"' ;");
		sbf.append("\n  var serviceDelete = 'service/"+namespace+"."+classname+"Service/delete"+classname+"s';");		
		sbf.append("\n  var serviceUpdate = 'service/"+namespace+"."+classname+"Service/update"+classname+"' ;");
		sbf.append("\n  var serviceQuery  = 'service/"+namespace+"."+classname+"Service/query"+classname+"';");						
		
		//==========================================================字段定义================================================
		sbf.append("\n");
		sbf.append("\n  //----------------------------------------------------------------------------");
		sbf.append("\n  //- 修改这部分");
		sbf.append("\n  //----------------------------------------------------------------------------");			
		// For each column, a global named after element 2 with a _Text suffix holds the label
		// text. That text comes from the description looked up by the upper-cased element 0, with
		// element 0 also given to ObjectUtils.toString as its second argument. The later form and
		// grid code refer to labels only through these variables.
		for(String[] fs : cols){
			sbf.append("\n  var "+fs[2]+"_Text = '"+ ObjectUtils.toString(this.getColDescription(table, fs[0].toUpperCase())[0],fs[0])  +"';");
		}
		sbf.append("\n");
		
		sbf.append("\n  var modelName = '"+classname+"' ;");
		sbf.append("\n  var pk = ["+buildPk4Ext(pks)+"] ;");
		sbf.append("\n  Ext.define(modelName, {");
		sbf.append("\n    extend: 'Ext.data.Model',");
		sbf.append("\n    fields: [");
		
		for(String[] field : cols){
			sbf.append("\n      {name: '"+field[2]+"'},");
		}
		// Removes the comma after the last field entry so the fields array has no trailing comma;
		// with no columns the buffer ends in the opening bracket and nothing is removed.
		if(sbf.toString().endsWith(",")){ sbf.deleteCharAt(sbf.lastIndexOf(","));}	

		sbf.append("\n    ],");
		sbf.append("\n    idProperty: pk");
		sbf.append("\n  });");
		
		sbf.append("\n");
		sbf.append("\n  //参考: xtype:'datefield',format:'Y-m-d' | xtype:'codestring',code:'A010'");
		sbf.append("\n  var queryFormFields = [");
		// Query fields are laid out two per row, so rows is the column count divided by two and
		// rounded up: 5 columns give 2 + 1 = 3 rows, and the third row holds only index 4 because
		// the bound check below rejects index 5.
		int rows = cols.size()/2 + (cols.size()%2==0?0:1) ;
		for(int i=0;i<rows;i++){
			sbf.append("\n      {");
			sbf.append("\n        xtype:'fieldcontainer',layout:'hbox',defaultType:'textfield',fieldDefaults:{ labelAlign:'right'},");
			sbf.append("\n        items:[ ");
			String[] obj = cols.get(i*2) ;
			if (obj!=null) sbf.append("\n           {name:'"+obj[2]+"',fieldLabel:"+obj[2]+"_Text,flex:1},");
			if (2*i+1 < cols.size()){					
				obj = cols.get(2*i+1) ;
				if (obj!=null) sbf.append("\n           {name:'"+obj[2]+"',fieldLabel:"+obj[2]+"_Text,flex:1},");
			}
			// Drops the comma after this row's last item before its items array closes; the check
			// after the loop then drops the comma after the last row.
			if(sbf.toString().endsWith(",")){ sbf.deleteCharAt(sbf.lastIndexOf(","));}	
			sbf.append("\n        ]");
			sbf.append("\n      },");
		}
		if(sbf.toString().endsWith(",")){ sbf.deleteCharAt(sbf.lastIndexOf(","));}	
		sbf.append("\n  ];");

		sbf.append("\n");
		sbf.append("\n  var editFormFields = [");
		for(String[] field : cols){
			sbf.append("\n      {name:'"+field[2]+"',fieldLabel: "+field[2]+"_Text");
			
			// Primary-key columns, matched on element 2, get afterLabelTextTpl set to the page's
			// required variable and allowBlank:false, so the edit form rejects an empty key.
			if (this.isPk(pks,field[2])) { sbf.append(",afterLabelTextTpl: required,allowBlank:false");		}
			sbf.append("},");
		}	
		if(sbf.toString().endsWith(",")){ sbf.deleteCharAt(sbf.lastIndexOf(","));}	
		sbf.append("\n  ];");
		
		sbf.append("\n");
		sbf.append("\n  //align:'center',width:100,renderer:function(v){return Ext.Date.format(v,'Y-m-d');} | renderer:function(v){return code2name('A010',v);}");
		sbf.append("\n  var gridColumns = [");
		// The row numberer comes first and every column entry starts with a comma, so this array
		// needs no trailing-comma trim.
		sbf.append("\n      Ext.create('Ext.grid.RowNumberer') ");
		for(String[] field : cols){
			sbf.append("\n      ,{text: "+field[2]+"_Text,dataIndex: '"+field[2]+"',flex: 1,sortable: true}");
		}	
		sbf.append("\n  ] ;");
		
		//==========================================================以下部分依赖上面的变量================================================
		sbf.append("\n");
		sbf.append("\n  //----------------------------------------------------------------------------");
		sbf.append("\n  //- 以下部分依赖上面的变量");
		sbf.append("\n  //----------------------------------------------------------------------------");			
		
		sbf.append("\n");
		sbf.append("\n  //queryForm");
		sbf.append("\n  queryForm = Ext.widget('form', {");
		sbf.append("\n    region:'north',title:'查询',collapsible:true,");
		sbf.append("\n    layout:{type:'vbox',align:'stretch'},");
		sbf.append("\n    border:false,frame:true,titleCollapse:true,buttonAlign:'center',");
		sbf.append("\n    bodyPadding: '10 20',");
		sbf.append("\n    fieldDefaults:{labelAlign:'right',labelWidth:100},");
		sbf.append("\n    items:queryFormFields,");
		sbf.append("\n    buttons:[  ");
		sbf.append("\n      {text:'查询',");
		sbf.append("\n     handler:function() {");
		// Querying reloads the store from the first page only when the query form validates; the
		// filter values themselves are attached by the beforeload listener.
		sbf.append("\n          if (queryForm.getForm().isValid()) theStore.reload({params:{start:0,limit:pagLimitSize}});");
		sbf.append("\n          else Ext.Msg.alert(\"提示\",\"请按照要求填写查询项\");");
		sbf.append("\n     }");
		sbf.append("\n      },");
		sbf.append("\n      {text:'重置',handler:function() {queryForm.getForm().reset();}}");
		sbf.append("\n    ]");
		sbf.append("\n  });");
		sbf.append("\n ");
		
		sbf.append("\n  //editForm");
		sbf.append("\n  editForm = Ext.widget({");
		sbf.append("\n    xtype: 'form',layout: 'form',");
		sbf.append("\n    id: 'editForm',");
		sbf.append("\n    bodyPadding:'10 20',");
		sbf.append("\n    frame: false,border:false,");
		sbf.append("\n    buttonAlign:'center',");
		sbf.append("\n    fieldDefaults: {msgTarget: 'side',labelWidth: 120},");
		sbf.append("\n    defaultType: 'textfield',");
		sbf.append("\n    items: editFormFields,");
		sbf.append("\n    buttons: [");
		// The save button gets no handler here; addHandler and updateHandler both attach
		// saveHandler to it before showing the window.
		sbf.append("\n      {text: '保存',id:'saveBtn'},");
		sbf.append("\n      {text: '取消',handler: function() {this.up('form').getForm().reset();editWin.hide();}}");
		sbf.append("\n    ]");
		sbf.append("\n  });");
		sbf.append("\n");

		sbf.append("\n  //EditWin");
		sbf.append("\n  editWin = Ext.create('Ext.window.Window', {");
		sbf.append("\n    title: '编辑',");
		sbf.append("\n    closeAction:'hide',modal:true,layout: 'fit',");
		sbf.append("\n    width: 450,height: 300,");
		sbf.append("\n    items: editForm");
		sbf.append("\n  });");
		sbf.append("\n");
		
		sbf.append("\n  theStore = Ext.create('Ext.data.Store', {");
		sbf.append("\n    pageSize: pagLimitSize,");
		sbf.append("\n    model: modelName,");
		sbf.append("\n    proxy: {");
		sbf.append("\n      type: 'ajax',");
		sbf.append("\n      url: serviceQuery,");
		sbf.append("\n      reader: {");
		// The reader expects the server's list under data.rows and the total count under
		// data.total, which feed the grid and the paging toolbar.
		sbf.append("\n        root: 'data.rows',");
		sbf.append("\n        totalProperty: 'data.total'");
		sbf.append("\n      },");
		sbf.append("\n      simpleSortMode: true,");
		sbf.append("\n      listeners:{exception:function(reader,response,error,eOpts){Ext.Msg.alert(\"加载数据失败\",response.responseText);}}");
		sbf.append("\n    }");
		sbf.append("\n  });");
		sbf.append("\n");
		
		sbf.append("\n  theGrid = Ext.create('Ext.grid.Panel', {");
		sbf.append("\n    selModel: Ext.create('Ext.selection.CheckboxModel'),");
		sbf.append("\n    id:'theGrid',");
		sbf.append("\n    region:'center',");
		sbf.append("\n    columnLines:true,");
		sbf.append("\n    frame: true,border :false,loadMask: true,");
		sbf.append("\n    store: theStore,");
		sbf.append("\n    viewConfig: {");
		sbf.append("\n      id: 'gv',");
		sbf.append("\n      stripeRows: true,");
		sbf.append("\n      enableTextSelection: true,");
		sbf.append("\n      plugins: [{");
		sbf.append("\n        ptype: 'preview',");
		sbf.append("\n        bodyField: 'excerpt',");
		sbf.append("\n        expanded: true,");
		sbf.append("\n        pluginId: 'preview'");
		sbf.append("\n      }]");
		sbf.append("\n    },");
		sbf.append("\n    columns:gridColumns,");
		// addHandler, updateHandler and deleteHandler are function declarations emitted further
		// down; JavaScript hoists them within the onReady callback, so this config can reference
		// them. Double-clicking a row runs the same edit path as the modify button.
		sbf.append("\n    listeners:{itemdblclick:updateHandler},");
		sbf.append("\n    bbar:[");
		sbf.append("\n      {type: 'button',text:'新增',iconCls:'ico_add_gif',handler:addHandler},");
		sbf.append("\n      {type: 'button',text:'修改',iconCls:'ico_grid_png',handler:updateHandler},");
		sbf.append("\n      {type: 'button',text:'删除',iconCls: 'ico_delete_png',handler:deleteHandler},");
		sbf.append("\n      '->',");
		sbf.append("\n      Ext.create('Ext.PagingToolbar', {");
		sbf.append("\n        border :false,");
		sbf.append("\n        store: theStore,");
		sbf.append("\n        displayInfo: true");
		sbf.append("\n      })");
		sbf.append("\n    ]");
		sbf.append("\n  });");
		sbf.append("\n");
		
		sbf.append("\n  //view port");
		sbf.append("\n  var viewport = Ext.create('Ext.Viewport', {");
		sbf.append("\n    layout:{type:'border',padding:0},");
		sbf.append("\n    items:[queryForm ,theGrid ]");
		sbf.append("\n  });");
		sbf.append("\n");
		
		sbf.append("\n  //functions");
		sbf.append("\n  //删除");
		sbf.append("\n  function deleteHandler() {");
		sbf.append("\n    var rcds = theGrid.getSelectionModel().getSelection();");
		// Delete needs at least one selected row. On confirmation, every selected record's data is
		// sent as one JSON array, itself wrapped in an outer array under para. The rows are
		// removed from the store only after the request succeeds.
		sbf.append("\n    if(rcds.length == 0){");
		sbf.append("\n      Ext.Msg.alert(\"提示\",\"请先选择记录再进行操作!\");");
		sbf.append("\n      return ;");
		sbf.append("\n    }");
		sbf.append("\n    Ext.MessageBox.confirm('提示', '确认删除吗?', function(btn){");
		sbf.append("\n      if(btn != 'yes') return ;");
		sbf.append("\n        var rows = [];");
		sbf.append("\n        Ext.Array.each(rcds, function(item) {rows.push(item.data);});");
		sbf.append("\n        Ext.Ajax.request({");
		sbf.append("\n          url:serviceDelete,");
		sbf.append("\n          params: {para: Ext.encode([rows])},");
		sbf.append("\n          success: function(response, opts) {");
		sbf.append("\n            theStore.remove(rcds);");
		sbf.append("\n            Ext.Msg.alert(\"成功\",Ext.JSON.decode(response.responseText).data);");
		sbf.append("\n          },");
		sbf.append("\n          failure: function(response, opts) {");
		sbf.append("\n            Ext.Msg.alert(\"异常\",\"操作失败:\"+response.responseText);");
		sbf.append("\n          }");
		sbf.append("\n      }); ");
		sbf.append("\n    }); ");
		sbf.append("\n  }");
		sbf.append("\n");
		
		sbf.append("\n  //修改");
		sbf.append("\n  function updateHandler(){");
		sbf.append("\n    var rcds = theGrid.getSelectionModel().getSelection();");
		// Editing needs exactly one selected row. Key fields are made read-only so an update
		// cannot change the record's identity, and addHandler reverses this because a new record
		// needs its key typed in.
		sbf.append("\n    if(rcds.length !=1){");
		sbf.append("\n      Ext.Msg.alert(\"提示\",\"请先选择一条记录再进行操作!\");");
		sbf.append("\n      return ;");
		sbf.append("\n    }");
		sbf.append("\n    editWin.setTitle(\"编辑\");");
		sbf.append("\n    Ext.Array.each(pk, function(f) {");
		sbf.append("\n      editWin.down(\"form\").down('textfield[name='+f+']').setReadOnly(true);");
		sbf.append("\n    });");
		sbf.append("\n    editWin.down(\"form\").down(\"button[id=saveBtn]\").setHandler(saveHandler);");
		sbf.append("\n    editForm.loadRecord(rcds[0]);");
		sbf.append("\n    editWin.show();");
		sbf.append("\n  }  ");
		sbf.append("\n");
		
		sbf.append("\n  //新增");
		sbf.append("\n  function addHandler(){");
		// The window is only hidden when closed, so the last edited record is cleared first.
		sbf.append("\n    editForm.getForm().reset(true);");
		sbf.append("\n    editWin.setTitle(\"新增\");");
		sbf.append("\n    Ext.Array.each(pk, function(f) {");
		sbf.append("\n      editWin.down(\"form\").down('textfield[name='+f+']').setReadOnly(false);");
		sbf.append("\n    });");
		sbf.append("\n    editWin.down(\"form\").down(\"button[id=saveBtn]\").setHandler(saveHandler);");
		sbf.append("\n    editWin.show();");
		sbf.append("\n  }  ");
		sbf.append("\n");
		
		sbf.append("\n  //保存");
		sbf.append("\n  function saveHandler(){");
		// The add or update path is chosen by comparing the window title with the literal that
		// addHandler sets, so the two title strings must stay identical.
		sbf.append("\n    if(editWin.title ==\"新增\") saveInfo(theGrid,editForm,editWin,theStore,serviceAdd); ");
		sbf.append("\n    else updateInfo(theGrid,editForm,editWin,theStore,serviceUpdate); ");
		sbf.append("\n  }   ");
		sbf.append("\n");
		
		// Before every load, including paging and the first load, the query form values with empty
		// strings removed are sent as para. para is a JSON array of the condition, the zero-based
		// page index and the page size; with start 40 and pagLimitSize 20 the page index is 2.
		sbf.append("\n  theStore.on('beforeload', function(store ,operation, options) {");
		sbf.append("\n    var condition = queryForm.getForm().getValues();");
		sbf.append("\n    for ( var p in condition) {");
		sbf.append("\n      if (condition[p] == \"\") delete condition[p];");
		sbf.append("\n    }");
		sbf.append("\n  operation.params = {para:Ext.encode([condition,Math.floor(operation.start / pagLimitSize),pagLimitSize])};");
		sbf.append("\n  }, this);");
		sbf.append("\n");
		
		sbf.append("\n  //加载数据");
		// The first load is issued only after the beforeload listener is registered, so the first
		// request already carries the para wrapper.
		sbf.append("\n  theStore.load();");
		sbf.append("\n  ");
		sbf.append("\n});");
		sbf.append("\n  ");		
		//==========================================================jsp tail================================================
		
		sbf.append("\n</script>");
		sbf.append("\n</head>");
		sbf.append("\n<body>");
		sbf.append("\n</body>");
		sbf.append("\n</html>");
		
		String jspPage = path + classname +".jsp" ;
		// An existing page with the same name is deleted before the new text is written.
		new File(jspPage).delete();
		System.out.println(jspPage);
		FileUtils.createFile(jspPage,sbf.toString()) ;		
	}
	
	public void build(String[] tbls) throws Exception {
		System.out.println(ObjectUtils.toString(tbls));
		// Blank table names are skipped; each remaining table's column list is fetched through
		// getTableDef and passed to the per-table build.
		for (int i = 0 ; i < tbls.length ; i++)
			if (StringUtils.hasLength(tbls[i])) 
				build(tbls[i],super.getTableDef(tbls[i]));
	}
}
