-- Stand-in for the plant's WSPS service (not the real one): the tables of its in-memory H2
-- database. WspsStandIn.java answers the app's methods from them; seed.sql fills the master data.
-- Lengths are in metres, diameters in millimetres, weights in kilograms.
CREATE TABLE machines (MachineCode VARCHAR PRIMARY KEY, MachineDesc VARCHAR, MFCode VARCHAR);
CREATE TABLE employees (EmpCode VARCHAR PRIMARY KEY, FullName VARCHAR, SiteCode VARCHAR, ParentDept INT, DesgId INT);
CREATE TABLE attendance (EmpCode VARCHAR, DutyDate DATE, InTime VARCHAR);
CREATE TABLE components (ItemCode VARCHAR PRIMARY KEY, ItemCodeDesc VARCHAR, ItemDesc VARCHAR, PartNo VARCHAR, StoreCode VARCHAR);
CREATE TABLE component_details (ProductCode VARCHAR, OprCode VARCHAR, EffectiveFrom DATE, NoOfOperations INT, PartCode VARCHAR,
    InputItemCode VARCHAR, OutPutItemCode VARCHAR, Length DOUBLE, ODim DOUBLE);
CREATE TABLE input_items (ItemCode VARCHAR PRIMARY KEY, ItemId INT, ItemDesc VARCHAR);
CREATE TABLE lots (LotNo VARCHAR PRIMARY KEY, GRNNo VARCHAR);
CREATE TABLE rods (LotNo VARCHAR, RodNo INT, InputItemId INT, Diameter DOUBLE, Length DOUBLE, Weight DOUBLE, ConsumedBatchId INT,
    PRIMARY KEY (LotNo, RodNo));
CREATE TABLE consumables (PkId INT PRIMARY KEY, StoreId INT, StoreCode VARCHAR, ItemCode VARCHAR, ItemDesc VARCHAR, Unit VARCHAR);
CREATE TABLE loss_reasons (LossReason VARCHAR PRIMARY KEY);

CREATE TABLE schedules (SchdBatchId INT AUTO_INCREMENT PRIMARY KEY, SchdBatchNo VARCHAR UNIQUE, BatchDate VARCHAR, BatchTime VARCHAR,
    StoreCode VARCHAR, OPItemCode VARCHAR, OPRefItemCode VARCHAR, OprCode VARCHAR, MFCode VARCHAR, MachineCode VARCHAR, SchdQty INT,
    FinalStationCode VARCHAR, FinalItemCode VARCHAR, NoOfOpr INT, IPItemCode VARCHAR, ToolCode VARCHAR, Status VARCHAR, CreatedOn VARCHAR);
CREATE TABLE batches (BatchId INT AUTO_INCREMENT PRIMARY KEY, BatchNo VARCHAR, SchdBatchId INT, BatchDate VARCHAR, MachineCode VARCHAR,
    Status VARCHAR, BatchStartTime TIMESTAMP, BatchEndTime VARCHAR DEFAULT '', ElecEndReading DOUBLE DEFAULT 0,
    BatchEndRemarks VARCHAR DEFAULT '', ToolUnloadStartTime VARCHAR DEFAULT '', ToolUnloadEndTime VARCHAR DEFAULT '',
    ToolReceivedTime VARCHAR DEFAULT '');
CREATE TABLE billet_hourly (BatchId INT, SchdBatchId INT, TrnDate TIMESTAMP, ItemCode VARCHAR, NoOfBillets INT, SpecLength DOUBLE,
    ActualLength DOUBLE, TrimLength DOUBLE, SpecDim DOUBLE, ActualDim DOUBLE, SpecWeight DOUBLE, ActualWeight DOUBLE);
CREATE TABLE batch_hourly (BatchId INT, SchdBatchId INT, HourProdTime TIMESTAMP, AchievedQty INT);
CREATE TABLE billet_entries (BatchId INT, TrnDate TIMESTAMP, ShiftNo INT, LotNo VARCHAR, HeatNo VARCHAR, RodNo INT, NoOfBillets INT,
    BilletWeight DOUBLE, EndPieceLength DOUBLE, EndPieceWeight DOUBLE, ScrapWeight DOUBLE);
CREATE TABLE losses (BatchId INT, ItemSrNo INT, LossReason VARCHAR, FromTime TIMESTAMP, ToTime TIMESTAMP, Remarks VARCHAR);
CREATE TABLE consumption (BatchId INT, SchdBatchId INT, TrnDate TIMESTAMP, ItemCode VARCHAR, Quantity DOUBLE, SiteCode VARCHAR);
CREATE TABLE manpower (EmpCode VARCHAR, InTime VARCHAR, MachineCode VARCHAR);
