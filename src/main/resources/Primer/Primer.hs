<?xml version="1.0" encoding="ISO-8859-1"?>
<helpset version="2.0">
  <title>HST Primer</title>
  <maps>
    <homeID>TOP</homeID>
    <mapref location="PrimerMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Contents</label>
    <type>javax.help.TOCView</type>
    <data>PrimerTOC.xml</data>
  </view>
</helpset>
